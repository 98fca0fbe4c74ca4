package lotus.domino.taglib;

/**
* This class is used to store the attribute names used by the tag library.
*/

public interface Attributes {
	/**
	 * Attribute for the form validation
	 */
	public static final String FORMVALIDATE = "lotus.domino.taglib.formValidate";
	/**
	 * Attribute for the session
	 */
	public static final String SESSION = "lotus.domino.taglib.session";
	/**
	 * Attribute for the counter
	 */
	public static final String COUNTER = "lotus.domino.taglib.counter";
	/**
	 * Attribute for the condition
	 */
	public static final String TRUTH = "lotus.domino.taglib.ifCondition";
	/**
	 * Attribute for the form fill
	 */
	public static final String FORMFILLER = "lotus.domino.taglib.FormFill";
	/**
	 * Attribute to preserve the arguments
	 */
	public static final String PRESERVE = "lotus.domino.taglib.PreserveArgs";
	/**
	 * Attribute for the request flags
	 */
	public static final String REQUESTFLAGS = "lotus.domino.taglib.RequestFlags";
	/**
	 * Attribute for the no-document marker
	 */
	public static final String NODOCUMENT = "lotus.domino.taglib.NoDocument";
	/**
	 * Session manager key
	 */
	public static final String SESSIONMGRKEY ="lotus.domino.taglib.SessionMgrKey";
	/**
	 * Attribute for the context maps
	 */
	public static final String CONTEXTMAPS = "lotus.domino.taglib.session.maps";
	/**
	 * Attribute for the database name
	 */
	public static final String DEF_DBNAME = "lotus.domino.default.dbname";
	/**
	 * Attribute of the dbserver
	 */
	public static final String DEF_DBSERVER = "lotus.domino.default.dbserver";
	/**
	 * Attribute of the view name
	 */
	public static final String DEF_VIEWNAME = "lotus.domino.default.viewname";
	/**
	 * Default attribute for the unique identifier
	 */
	public static final String DEF_UNID = "lotus.domino.default.unid";
	/**
	 * Default attribute for the response-to identifier
	 */
	public static final String DEF_RESPONSETO = "lotus.domino.default.responseto";
	/**
	 * Host for the attribute
	 */
	public static final String DEF_HOST = "lotus.domino.default.host";
	/**
	 * Message bundle for the attribute
	 */
	public static final String DEF_BUNDLE = "lotus.domino.default.msgbundle";
	/**
	 * Attribute for the user
	 */
	public static final String DEF_USER = "lotus.domino.default.user";
	/**
	 * Attribute for the password
	 */
	public static final String DEF_PASSWORD = "lotus.domino.default.password";
	/**
	 * Attribute for the locale
	 */
	public static final String DEF_LOCALE = "lotus.domino.default.locale";
	/**
	 * Default attribute for the failure
	 */
	public static final String DEF_ONFAILURE = "lotus.domino.default.onfailure";
	/**
	 * Default attribute for the time zone
	 */
	public static final String DEF_TIMEZONE = "lotus.domino.default.timezone";
	/**
	 * Default attribute for the stserver
	 */
	public static final String DEF_STSERVER = "lotus.domino.default.stserver";
	/**
	 * Default attribute for the profile
	 */
	public static final String DEF_PROFILE = "lotus.domino.default.profile";
	/**
	 * Default attribute for the session duration
	 */
	public static final String DEF_SESSIONDURATION = "lotus.domino.default.sessionduration";
	/**
	 * Default attribute for the session manager
	 */
	public static final String DEF_SESSIONMGRKEY = "lotus.domino.default.sessionmgrkey";
	/**
	 * Default attribute for the Secure Socket Layer
	 */
	public static final String DEF_SSL = "lotus.domino.default.ssl";
	/**
	 * Default attribute for the session helper
	 */
	public static final String DEF_SESSIONHELPER = "lotus.domino.default.sessionhelper";
	/**
	 * Preset attribute for the database name
	 */
	public static final String PRE_DBNAME = "lotus.domino.preset.dbname";
	/**
	 * Preset attribute for the database server
	 */
	public static final String PRE_DBSERVER = "lotus.domino.preset.dbserver";
	/**
	 * Preset attribute for the view name
	 */
	public static final String PRE_VIEWNAME = "lotus.domino.preset.viewname";
	/**
	 * Preset attribute for the unique identifier
	 */
	public static final String PRE_UNID = "lotus.domino.preset.unid";
	/**
	 * Preset attribute for the response to field
	 */
	public static final String PRE_RESPONSETO = "lotus.domino.preset.responseto";
	/**
	 * Preset attribute for the host
	 */
	public static final String PRE_HOST = "lotus.domino.preset.host";
	/**
	 * Preset attribute for the message bundle
	 */
	public static final String PRE_BUNDLE = "lotus.domino.preset.msgbundle";
	/**
	 * Preset attribute for the user
	 */
	public static final String PRE_USER = "lotus.domino.preset.user";
	/**
	 * Preset attribute for the password
	 */
	public static final String PRE_PASSWORD = "lotus.domino.preset.password";
	/**
	 * Preset attribute for the locale
	 */
	public static final String PRE_LOCALE = "lotus.domino.preset.locale";
	/**
	 * Preset attribute for the failure
	 */
	public static final String PRE_ONFAILURE = "lotus.domino.preset.onfailure";
	/**
	 * Preset attribute for the time zone
	 */
	public static final String PRE_TIMEZONE = "lotus.domino.preset.timezone";
	/**
	 * Preset attribute for the stserver
	 */
	public static final String PRE_STSERVER = "lotus.domino.preset.stserver";
	/**
	 * Preset attribute for the profile name
	 */
	public static final String PRE_PROFILE = "lotus.domino.preset.profile";
	/**
	 * Preset attribute for the session duration
	 */
	public static final String PRE_SESSIONDURATION = "lotus.domino.preset.sessionduration";
	/**
	 * Preset attribute for the session manager
	 */
	public static final String PRE_SESSIONMGRKEY = "lotus.domino.preset.sessionmgrkey";
	/**
	 * Preset attribute for the secure socket layer
	 */
	public static final String PRE_SSL = "lotus.domino.preset.ssl";
	/**
	 * Preset attribute for the session helper
	 */
	public static final String PRE_SESSIONHELPER = "lotus.domino.preset.sessionhelper";
}
