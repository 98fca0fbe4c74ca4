/*
 * Turns message keys into user-facing text and maps error keys to numeric exception ids. A static
 * initializer loads one resource bundle for the JVM's language and region, then fills two lookup
 * tables. Every getString overload reads the same shared bundle and, except the plain one, passes
 * the text through MessageFormat. The two map methods use the tables in opposite directions: a
 * message key goes to an id, and an id goes back to its constant-style name.
 */
package lotus.domino.taglib;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class Resource implements DominoTagErrors {
   /**
    * Base name of the bundle; ResourceBundle.getBundle resolves it into locale-specific candidates
    * such as TagLibResources_en_US before falling back to the base file.
    */
   private static final String RESBUNDLE_FILE = "lotus.domino.taglib.TagLibResources";
   
   /**
    * Loaded once by the static block and shared by every getString overload; nothing after the
    * static block assigns it.
    */
   private static PropertyResourceBundle c_resBundle;
   /**
    * The static block replaces this initial value before any method can run, so callers see the
    * marker text when the bundle is null.
    */
   private static String DEFAULT_MISSING_BUNDLE_STRING = "";

   private static String DEFAULT_BAD_STRING = "";

   /**
    * Maps a message key to an exception id, many keys to one id: for example "err.missing_session"
    * and "err.invalid_else_context" both yield INVALID_CONTEXT.
    */
   private static IdLookupTable c_errorToIdTable = new IdLookupTable();
   /**
    * Maps one name to each id, so mapExceptionIdToName can go from an id back to its text.
    */
   private static IdLookupTable c_errorStringIdTable = new IdLookupTable( false, true );

   static {
      // The locale comes from system properties, not from any request; for user.language "de" with
      // user.region unset, the result is Locale("de", "").
      Locale locale = null;
      DEFAULT_MISSING_BUNDLE_STRING = "*** MISSING RESOURCE BUNDLE ***";
      /*
       * Get the locale from the system otherwise set the locale just to language default
      */
      if (System.getProperty("user.region") == null) {
       	locale = new Locale(System.getProperty("user.language"), "");
      } else {
       	locale = new Locale(System.getProperty("user.language"), System.getProperty("user.region"));
      }
      // The bundle must load before the tables fill; if getBundle finds no match it throws
      // MissingResourceException, the class fails to initialise, and every later use raises
      // NoClassDefFoundError.
      c_resBundle = (PropertyResourceBundle) ResourceBundle.getBundle(RESBUNDLE_FILE,locale);

      // populate the error to exception table
      c_errorToIdTable.add( "err.unknown_err", UNKNOWN_ERROR );
      // A key listed twice would be handled by IdLookupTable.add, so add each key only once.
      c_errorToIdTable.add( "err.invalid_context", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_context_or", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_document_context", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_docloop_context", INVALID_CONTEXT );

      c_errorToIdTable.add( "err.view_not_found", VIEW_NOT_FOUND );
      c_errorToIdTable.add( "err.schema_not_found", SCHEMA_NOT_FOUND );

      c_errorToIdTable.add( "err.domino_error", DOMINO_ERROR );
      c_errorToIdTable.add( "err.db_not_found", DB_NOT_FOUND );
      c_errorToIdTable.add( "err.db_not_specified", INVALID_ATTRIBUTE );

      c_errorToIdTable.add( "err.invalid_format", INVALID_FORMAT );
      c_errorToIdTable.add( "err.invalid_length_validation", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.missing_validation", INVALID_STATE );
      c_errorToIdTable.add( "err.missing_filler", INVALID_STATE );
      c_errorToIdTable.add( "err.missing_name", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_redirect", INVALID_STATE );
      c_errorToIdTable.add( "err.missing_session", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_elseif_context", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_else_context", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.too_many_conditions", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.too_many_switch_values", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.field_not_found", ITEM_NOT_FOUND );
      c_errorToIdTable.add( "err.missing_config_file", INVALID_STATE );
      c_errorToIdTable.add( "err.missing_bean_jar", INVALID_STATE );
      c_errorToIdTable.add( "err.bean_security", INVALID_STATE );
      c_errorToIdTable.add( "err.invalid_input_type", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_input_value", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invaliddatatype", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.item_not_found", ITEM_NOT_FOUND );
      c_errorToIdTable.add( "err.use_docloop_instead", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.invalid_attribute_value", INVALID_ATTRIBUTE );

      c_errorToIdTable.add( "err.invalid_attribute_name", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_attribute_id", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.agent_not_found", AGENT_NOT_FOUND );
      c_errorToIdTable.add( "err.invalid_attribute_int", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_attribute_range", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_attribute_number", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_attribute_date", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_attribute_version", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.invalid_value_number", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.no_document", INVALID_STATE );
      c_errorToIdTable.add( "err.missing_exclusive_attribute", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.expecting_number", INVALID_ATTRIBUTE );
      // These two keys map to integer literals rather than named constants, so
      // mapExceptionIdToName has no entry for them.
      c_errorToIdTable.add( "err.cant_read_data", 14 );
      c_errorToIdTable.add( "err.not_available", 15 );
      c_errorToIdTable.add( "err.missing_page_name", INVALID_ATTRIBUTE );
      c_errorToIdTable.add( "err.missing_page_preserve", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.multi_enable_select", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.view_key_type_mismatch", INVALID_CONTEXT );
      c_errorToIdTable.add( "err.page_numbers_disabled", INVALID_CONTEXT);
      c_errorToIdTable.add( "err.attr_mismatch", INVALID_ATTRIBUTE);

      // populate the error string to id table
      c_errorStringIdTable.add( "INVALID_CONTEXT", INVALID_CONTEXT );
      c_errorStringIdTable.add( "INVALID_FORMAT", INVALID_FORMAT );
      c_errorStringIdTable.add( "INVALID_STATE", INVALID_STATE );
      c_errorStringIdTable.add( "INVALID_ATTRIBUTE", INVALID_ATTRIBUTE );
      c_errorStringIdTable.add( "DOMINO_ERROR", DOMINO_ERROR );
      c_errorStringIdTable.add( "IO_ERROR", IO_ERROR );
      c_errorStringIdTable.add( "JAVA_ERROR", JAVA_ERROR );
      c_errorStringIdTable.add( "UNKNOWN_ERROR", UNKNOWN_ERROR );
      c_errorStringIdTable.add( "VIEW_NOT_FOUND", VIEW_NOT_FOUND );
      c_errorStringIdTable.add( "DB_NOT_FOUND", DB_NOT_FOUND );
      c_errorStringIdTable.add( "AGENT_NOT_FOUND", AGENT_NOT_FOUND );
      c_errorStringIdTable.add( "ITEM_NOT_FOUND", ITEM_NOT_FOUND );
      c_errorStringIdTable.add( "SCHEMA_NOT_FOUND", SCHEMA_NOT_FOUND );
      c_errorStringIdTable.add( "INVALID_SESSIONHELPER", INVALID_SESSIONHELPER );
   }

   /**
    * Boxes the single argument into an array so that it shares the one formatting path.
    */
   public static String format( String pattern, Object a1 ) {
      Object [] args = { a1 };
      return formatWithArgs( pattern, args );
   }

   public static String format( String pattern, Object a1, Object a2 ) {
      Object [] args = { a1, a2 };

      return formatWithArgs( pattern, args );
   }

   public static String formatWithArgs( String pattern, Object [] args ) {
      // A new MessageFormat is parsed on every call; pattern "View {0} in {1}" with args {"Main"}
      // gives "View Main in {1}", because MessageFormat prints missing arguments as their
      // placeholder. Single quotes in a pattern act as escapes, so a literal apostrophe must be
      // written twice.
      MessageFormat mf = new MessageFormat( pattern );

      return mf.format( args );
   }
    
   /**
    * Returns the raw bundle text with no MessageFormat pass, so braces and quotes come back
    * exactly as stored; an unknown id such as "err.x" returns "Resource Not found:err.x" instead
    * of throwing.
    */
   public static String getString( Locale locale, String id ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         return c_resBundle.getString( id );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }

   public static String getString( Locale locale, String id, Object arg ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         Object [] objArgs = { arg };
         // Only the bundle lookup can raise MissingResourceException here; a malformed pattern
         // throws IllegalArgumentException, which this overload does not catch.
         return formatWithArgs( c_resBundle.getString( id ), objArgs );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }
    
   public static String getString( Locale locale, String id, Object arg1, Object arg2 ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         Object [] args = { arg1, arg2 };
         return formatWithArgs( c_resBundle.getString( id ), args );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }

   public static String getString( Locale locale, String id, Object arg1, Object arg2, Object arg3 ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         Object [] args = { arg1, arg2, arg3 };
         return formatWithArgs( c_resBundle.getString( id ), args );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }
    
   public static String getString( Locale locale, String id, Object arg1, Object arg2, Object arg3, Object arg4 ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         Object [] args = { arg1, arg2, arg3, arg4 };
         return formatWithArgs( c_resBundle.getString( id ), args );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }

   /**
    * The fifth argument is typed String, unlike the first four, so callers must pass text in that
    * position.
    */
   public static String getString( Locale locale, String id, Object arg1, Object arg2, Object arg3, Object arg4, String arg5 ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         Object [] args = { arg1, arg2, arg3, arg4, arg5 };
         return formatWithArgs( c_resBundle.getString( id ), args );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }
    
   /**
    * The array goes to MessageFormat unchanged, so its order sets which value fills {0}, {1} and
    * the rest.
    */
   public static String getString( Locale locale, String id, Object [] args ) {
      if( c_resBundle == null ) {
         return DEFAULT_MISSING_BUNDLE_STRING;
      }
      try {
         return formatWithArgs( c_resBundle.getString( id ), args );
      }
      catch( MissingResourceException mre ) {
      	return "Resource Not found:" + id;
      }
   }

   /**
    * Looks up a message key in the table built by the static block, with UNKNOWN_ERROR given as
    * the second argument to the lookup.
    */
   public static int mapKeyToExceptionId( String key ) {
      return c_errorToIdTable.lookup( key, UNKNOWN_ERROR );
   }
    
   /**
    * Looks in the name table, whose entries reach only the named constants registered above.
    */
   public static String mapExceptionIdToName( int exceptionId ) {
      return c_errorStringIdTable.reverseLookup( exceptionId );
   }
}
