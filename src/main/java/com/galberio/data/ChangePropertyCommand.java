/*
 * Undoable command that changes a bean-style property by reflection, calling the public method
 * set<propertyName>(type) for both doIt and undo. The value to restore is read once, in the
 * constructor, through get<propertyName> or is<propertyName>.
 */
package com.galberio.data;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChangePropertyCommand implements Command
{
	private Object		onObject;
	private Method		setter;
	private Object[]	oldValue;
	private Object[]	newValue;
	private String		text;

	public ChangePropertyCommand(Object obj, String propertyName, Class type, String inpText, Object inpValue)
			throws NoSuchMethodException, SecurityException, IllegalAccessException,
			InvocationTargetException
	{
		Class cl = obj.getClass();
		System.out.println("ChangePropertyCommand: setter=set" + propertyName + ", type="
				+ type.getName() + ", cl=" + cl.getName());
		// getMethod finds only public methods whose parameter type equals type exactly; for
		// example propertyName "Size" with int.class looks up setSize(int).
		setter = cl.getMethod("set" + propertyName, type);
		onObject = obj;
		newValue = new Object[] { inpValue };
		text = inpText;
		// The prefix follows the new value's runtime type: a Boolean value picks is<Name>,
		// anything else, including null, picks get<Name>.
		String getterName = (inpValue instanceof Boolean ? "is" : "get") + propertyName;
		System.out.println("ChangePropertyCommand: getter=" + getterName);
		Method getter = cl.getMethod(getterName);
		// Failures to find or call the getter surface from the constructor as the declared checked
		// exceptions, so no command is created.
		oldValue = new Object[] { getter.invoke(onObject) };
	}

	@Override
	public void doIt()
	{
		try
		{
			setter.invoke(onObject, newValue);
		}
		catch (Exception err)
		{
			// Command methods declare no checked exceptions, so any reflective failure is wrapped
			// in a RuntimeException with the original as cause.
			throw new RuntimeException("ChangePropertyCommand.doIt: " + err.getMessage(), err);
		}
	}

	@Override
	public void undoIt()
	{
		try
		{
			setter.invoke(onObject, oldValue);
		}
		catch (Exception err)
		{
			throw new RuntimeException("ChangePropertyCommand.undoIt: " + err.getMessage(), err);
		}
	}

	@Override
	public String getText()
	{
		return text;
	}

}
