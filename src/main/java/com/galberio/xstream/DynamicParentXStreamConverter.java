package com.galberio.xstream;

import com.galberio.dynamic.DynamicList;
import com.galberio.dynamic.DynamicObject;
import com.galberio.dynamic.DynamicParent;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Converts all properties of a DynamicParent object as long as they are
 * DynamicObjects or DynamicLists
 */
public class DynamicParentXStreamConverter<T extends DynamicParent> extends
		GeneralXStreamConverter<T> {
	private static final Logger log = Logger
			.getLogger(DynamicParentXStreamConverter.class);

	public DynamicParentXStreamConverter(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected void marshal(T org, XStreamWriter out) {
		super.marshal(org, out);
		for (Field field : getFieldsOfType(org, DynamicObject.class)) {
			try {
				getDynamicObjectType(field);
				DynamicObject<?> obj = (DynamicObject<?>) field.get(org);
				out.writeObject(obj);
			} catch (Exception e) {
				log
						.error("marshal " + org.getClass() + " "
								+ field.getName(), e);
				throw new RuntimeException(e);
			}
		}
		for (Field field : getFieldsOfType(org, DynamicList.class)) {
			try {
				DynamicList<?> obj = (DynamicList<?>) field.get(org);
				out.write(obj);
			} catch (Exception e) {
				log
						.error("marshal " + org.getClass() + " "
								+ field.getName(), e);
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void unmarshal(T dup, XStreamReader in) {
		super.unmarshal(dup, in);
		for (Field field : getFieldsOfType(dup, DynamicObject.class)) {
			try {
				Class<Object> cl = getDynamicObjectType(field);
				DynamicObject<Object> obj = (DynamicObject<Object>) field
						.get(dup);
				in.readObject(dup, obj, cl);
			} catch (Exception e) {
				log.error(
						"unmarshal " + dup.getClass() + " " + field.getName(),
						e);
				throw new RuntimeException(e);
			}
		}
		for (Field field : getFieldsOfType(dup, DynamicList.class)) {
			try {
				Object obj = in.readDynamicList(dup, ((DynamicList<?>) field.get(dup)).getName());
				field.set(dup, obj);
			} catch (Exception e) {
				log.error(
						"unmarshal " + dup.getClass() + " " + field.getName(),
						e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns the first type argument of the field's declared generic type, or its raw class when
	 * the argument is itself generic.
	 */
	@SuppressWarnings("unchecked")
	private <U extends DynamicObject> Class getDynamicObjectType(Field field) {
		// FIXME: no error check
		ParameterizedType type = (ParameterizedType) field.getGenericType();
		Type argument = type.getActualTypeArguments()[0];
		return (Class<U>) (argument instanceof ParameterizedType
				? ((ParameterizedType) argument).getRawType() : argument);
	}

	/**
	 * Finds all fields of a object instance by its type
	 * 
	 * @param obj
	 *            object instance to search fields
	 * @param type
	 *            type to match
	 */
	private List<Field> getFieldsOfType(Object obj, Class<?> type) {
		ArrayList<Field> list = new ArrayList<Field>();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (field.getType() == type) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

}
