package lotus.domino.taglib;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Base of the BeanInfo of each tag class that declares overloaded setters, such as setIs(String)
 * and setIs(boolean), or a String setter next to a getter of another type (setDebug(String) and
 * boolean getDebug()). Without it the container binds a literal attribute value to the primitive
 * overload, so is="yes" is false and value="Approved" does not translate, or finds no setter at
 * all. Here every property that has a setter taking a String is reported with that setter.
 * Subclasses of a tag that do not declare such setters themselves are covered by the BeanInfo of
 * their superclass.
 */
public class StringSetterBeanInfo extends SimpleBeanInfo {
	private Class i_class;

	protected StringSetterBeanInfo(Class tagClass) {
		i_class = tagClass;
	}

	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(i_class);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(i_class, Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				Method m = pds[i].getWriteMethod();
				String name = pds[i].getName();
				if (m == null || m.getParameterTypes()[0] != String.class) {
					try {
						m = i_class.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class);
						pds[i] = new PropertyDescriptor(name, null, m);
					}
					catch (NoSuchMethodException e) { }
				}
			}
			return pds;
		}
		catch (IntrospectionException e) {
			return null;
		}
	}
}
