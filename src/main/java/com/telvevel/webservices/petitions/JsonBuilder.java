/*
 * Converts between Java objects and JSON text, using reflection with org.json for field-by-field
 * work and Gson for typed conversion. parseJson turns an object's declared fields into a flat JSON
 * object. The parseEntity and parseEntityArrayList families go the other way: each field is
 * matched to a JSON key, either its SerializedName value or the field name, and its value is
 * passed to a setter found by case-insensitive name. The overloads that take a key first locate
 * that key anywhere in the tree through the findEntity helpers. Those helpers may parse the match
 * into the instance field entity, so a keyed call must store its target there before searching.
 * The stream helpers read UTF-8 text into one string with the line breaks dropped.
 */
package com.telvevel.webservices.petitions;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	/**
	 * Target object shared by the keyed search helpers, which parse a directly found value into
	 * it. parseEntityType uses it as its result holder.
	 */
	private Object entity = null;

	/**
	 * Builds a flat JSON object from the fields declared on entity's own class, static ones
	 * included but inherited ones not. A null value gets a default chosen by the declared type. On
	 * any caught exception the stack trace is printed and an empty string is returned.
	 */
	public static String parseJson(Object entity) {

		Field[] parameters = entity.getClass().getDeclaredFields();
		if (parameters != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				for (Field param : parameters) {
					String name = param.getName();
					// Without this, reading a private field through param.get throws
					// IllegalAccessException.
					param.setAccessible(true);

					Object value = param.get(entity);
					Class c = param.getType();
					if (value == null) {
						// Only int, long and Long get 0. A null Long id yields "id":0, but a null
						// Integer id yields "id":"" through the last branch.
						if (c == int.class || c == Long.class
								|| c == long.class) {
							jsonObject.put(name, 0);
						} else if (c == List.class) {
							jsonObject.put(name, new JSONArray());
						} else {
							jsonObject.put(name, new String());
						}
					} else {
						// Only fields declared exactly as List are walked element by element; a
						// field typed ArrayList takes the plain put below.
						if (c == List.class) {
							List objs = (List) value;
							// The field must be declared with a type argument, since a raw List
							// type is not a ParameterizedType and the cast throws.
							ParameterizedType typeList = (ParameterizedType) param
									.getGenericType();
							c = (Class<?>) typeList.getActualTypeArguments()[0];
							JSONArray jsonArray = new JSONArray();
							for (int i = 0; i < objs.size(); i++) {

								// Strings, numbers and booleans go in as they are. Any other element
								// goes in as its own JSON text, so the array holds strings rather
								// than nested objects.
								Object item = objs.get(i);
								jsonArray.put(item instanceof String || item instanceof Number || item instanceof Boolean
										? item : JsonBuilder.parseJson(item));

							}
							jsonObject.put(name, jsonArray);
						} else {
							// Passes the raw field value to org.json, which decides how it is
							// written.
							jsonObject.put(name, param.get(entity));
						}
					}
				}
				// Encodes to UTF-8 bytes and decodes them again; this round trip is why
				// UnsupportedEncodingException has to be caught.
				return new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return new String();
	}

	/**
	 * Reads the stream as UTF-8 and concatenates the lines with their terminators removed, so
	 * "a\nb" becomes "ab".
	 */
	public static String convertInputStreamToString(InputStream inputStream) {
		String response = new String();

		String result = new String();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "UTF-8"), 8);
			while ((response = bufferedReader.readLine()) != null) {
				result += response;
			}
			return result;
		} catch (IOException e) {
			// On IOException the text read so far is returned. The stream is closed either way.
			e.printStackTrace();
		} finally {
			closeStream(inputStream);
		}

		return result;

	}

	/**
	 * Gives the same joined text as convertInputStreamToString, but builds it in a StringBuffer.
	 * On IOException it returns whatever was read before the failure.
	 */
	public static String convertInputStreamToStringPost(InputStream inputStream) {
		 StringBuffer output = new StringBuffer("");
		  	
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "UTF-8"), 8);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				 output.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(inputStream);
		}

		return output.toString();

	}

	/**
	 * Close failures are printed rather than thrown, so the callers' finally blocks can still
	 * return normally.
	 */
	private static void closeStream(InputStream inputStream) {
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parser pata entidades simple. No se map una array list o no sera en las
	 * entidades hijas lista
	 */
	public Object parseEntity(String jsonString,
			Object entity) {
		// With isArrayList false, a top-level JSON array comes back as a LinkedList.
		return parseEntity(jsonString, entity, false);
	}
	
	/**
	 * Text that starts with { and ends with } fills entity in place; any other text is read as an
	 * array of new instances of entity's class. Fields come from the class and its direct
	 * superclass only. A field with no setter or no matching key keeps its current value.
	 * Reflection or instantiation failures return null; a JSONException returns entity as filled
	 * so far.
	 */
	public Object parseEntity(String jsonString,
			Object entity, boolean isArrayList) {
		List<Field> superclassFields = null;
		// The superclass is null only when entity is a plain Object.
		if(entity.getClass().getSuperclass() != null)
			superclassFields = new ArrayList<Field>(Arrays.asList(entity.getClass().getSuperclass().getDeclaredFields()));
		List<Field> childClassFields = new ArrayList<Field>(Arrays.asList(entity.getClass().getDeclaredFields()));
		if(superclassFields != null && !superclassFields.isEmpty()){
			childClassFields.addAll(superclassFields);
		}
		Field[] parameters = new Field[childClassFields.size()];
		
		childClassFields.toArray(parameters);
		// getMethods includes inherited public methods, so a setter declared on a superclass is
		// found.
		Method[] methods = entity.getClass().getMethods();
		try {
			// Only the outer characters are tested. Text with leading whitespace falls to the
			// array branch, where JSONArray throws and entity comes back unchanged.
			if ((jsonString.startsWith("{") && jsonString.endsWith("}"))) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {

					for (Field param : parameters) {

						String name = param.getName();

						String auxName;
						if (param.getAnnotation(SerializedName.class) != null) {
							auxName = param.getAnnotation(SerializedName.class)
									.value();
						} else {
							auxName = name;
						}
						param.setAccessible(true);

						// The setter is looked up by the Java field name, not the JSON key. A
						// field userId annotated "user_id" still needs a method named setUserId,
						// in any case.
						Method setter = getMethodFor(methods, name);
						if (setter != null) {
							if (jsonObject.has(auxName)) {
								Object value = jsonObject.get(auxName);
								// org.json gives JSONObject.NULL for a JSON null, not Java null,
								// so nulls pass this test and are cleared further down.
								if (value != null) {
									// A JSON array needs a parameterized List field. Its first
									// type argument gives the element class, which must have a
									// no-argument constructor for object elements; strings and numbers
									// are kept as they are. Nested lists are always LinkedList, whatever
									// isArrayList says.
									if (value instanceof JSONArray) {
										JSONArray jsonArray = (JSONArray) value;
										List list = new LinkedList<>();
										// The element class comes from the field's first type
										// argument, so a raw List field fails the cast.
										Class<?> classType = (Class<?>) ((ParameterizedType) param
												.getGenericType())
												.getActualTypeArguments()[0];
										for (int i = 0; i < jsonArray.length(); i++) {
											
											Object element = jsonArray.get(i);
											// An element that is itself an array is read through
											// the array branch as a list of classType instances.
											Object item = element instanceof JSONObject || element instanceof JSONArray
													? parseEntity(element.toString(), classType.newInstance()) : element;
											list.add(item);
										}
										value = list;
									} else if (value instanceof JSONObject) {

										Type classTypeGeneric = param
												.getGenericType();

										Class<?> classType;
										// For a parameterized field type, the first type argument
										// is instantiated rather than the field's own class.
										if (classTypeGeneric instanceof ParameterizedType) {
											classType = (Class<?>) ((ParameterizedType) param
													.getGenericType())
													.getActualTypeArguments()[0];
										} else {
											classType = (Class<?>) classTypeGeneric;
										}
										// classType needs an accessible no-argument constructor;
										// otherwise newInstance throws and the whole call returns
										// null.
										value = parseEntity(
												((JSONObject) value).toString(),
												classType.newInstance());
									} else {
										// org.json reads {"id":5} as Integer 5. For a Long field
										// it becomes Long 5, so invoke gets the parameter type it
										// expects.
										if (jsonObject.get(auxName).getClass() == Integer.class
												&& param.getType() == Long.class) {
											value = new Long(((Integer) value));
										} else {
											// JSONObject.NULL equals null, so a JSON null and an
											// empty string both reach the setter as null.
											if(value.equals(null) || value.equals("")){
												value = null;
											}
										}
									}
									// An exception thrown inside the setter arrives as
									// InvocationTargetException and makes the call return null.
									setter.invoke(entity, value);
								}
							}
						}
					}

				}
			} else {
				// Each element is parsed into a fresh instance made with the no-argument
				// constructor; the entity passed in is only used for its class.
				JSONArray jsonArray = new JSONArray(jsonString);
				List list = null;
				if (isArrayList) {
					list = new ArrayList();
				} else {
					list = new LinkedList();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Object newEntity = entity.getClass().newInstance();
					newEntity = parseEntity(jsonArray.get(i).toString(),
							newEntity);
					list.add(newEntity);
				}

				return list;
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			// Parsing stops at the failure, and the partly filled entity is returned below.
			e.printStackTrace();
		}

		return entity;
	}

	public Object parseEntity(String jsonString,
			Object entity, String key) {
		return parseEntity(jsonString, entity, key, false);
	}
	/**
	 * Stores entity in the shared field, then looks for key anywhere in the object. If the key is
	 * absent, entity comes back unchanged.
	 */
	public Object parseEntity(String jsonString,
			Object entity, String key, boolean isArrayList) {
		this.entity = entity;
		try {
			if ((jsonString.startsWith("{") && jsonString.endsWith("}"))) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					Object aux = findEntityJSONObjectPadre(jsonObject, key);
					if (aux != null) {
						if (aux instanceof JSONArray) {
							// Reached only for a raw array found under a nested object.
							// parseEntity's array branch always builds a LinkedList here, whatever
							// isArrayList says.
							entity = parseEntity(aux.toString(), entity);
						}  else if (aux instanceof JSONObject) {
							entity = parseEntity(aux.toString(), entity);
						}else{
							// Covers values the helper already parsed (entity itself or a list)
							// and bare scalars. For {"a":{"count":3}} with key "count", the result
							// is Integer 3.
							entity = aux; 
						}
					}

				}
			} else {
				JSONArray jsonArray = new JSONArray(jsonString);
				List list = null;
				if (isArrayList) {
					list = new ArrayList();
				} else {
					list = new LinkedList();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each recursive keyed call overwrites this.entity, so after the loop it holds
					// the last element's instance.
					Object newEntity = entity.getClass().newInstance();
					newEntity = parseEntity(jsonArray.get(i).toString(),
							newEntity, key);
					list.add(newEntity);
				}

				return list;
			}

		}  catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}  catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}
	
	/**
	 * Works like the two-argument parseEntity but recurses through itself. A top-level array
	 * becomes an ArrayList, while List fields inside still get a LinkedList.
	 */
	public Object parseEntityArrayList(String jsonString,
			Object entity) {
		List<Field> superclassFields = null;
		if(entity.getClass().getSuperclass() != null)
			superclassFields = new ArrayList<Field>(Arrays.asList(entity.getClass().getSuperclass().getDeclaredFields()));
		List<Field> childClassFields = new ArrayList<Field>(Arrays.asList(entity.getClass().getDeclaredFields()));
		if(superclassFields != null && !superclassFields.isEmpty()){
			childClassFields.addAll(superclassFields);
		}
		Field[] parameters = new Field[childClassFields.size()];
		
		childClassFields.toArray(parameters);
		Method[] methods = entity.getClass().getMethods();
		try {
			if ((jsonString.startsWith("{") && jsonString.endsWith("}"))) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {

					for (Field param : parameters) {

						String name = param.getName();

						String auxName;
						if (param.getAnnotation(SerializedName.class) != null) {
							auxName = param.getAnnotation(SerializedName.class)
									.value();
						} else {
							auxName = name;
						}
						param.setAccessible(true);

						Method setter = getMethodFor(methods, name);
						if (setter != null) {
							if (jsonObject.has(auxName)) {
								Object value = jsonObject.get(auxName);
								if (value != null) {
									if (value instanceof JSONArray) {
										JSONArray jsonArray = (JSONArray) value;
										List list = new LinkedList<>();
										Class<?> classType = (Class<?>) ((ParameterizedType) param
												.getGenericType())
												.getActualTypeArguments()[0];
										for (int i = 0; i < jsonArray.length(); i++) {
											
											Object element = jsonArray.get(i);
											Object item = element instanceof JSONObject || element instanceof JSONArray
													? parseEntityArrayList(element.toString(), classType.newInstance()) : element;
											list.add(item);
										}
										value = list;
									} else if (value instanceof JSONObject) {

										Type classTypeGeneric = param
												.getGenericType();

										Class<?> classType;
										if (classTypeGeneric instanceof ParameterizedType) {
											classType = (Class<?>) ((ParameterizedType) param
													.getGenericType())
													.getActualTypeArguments()[0];
										} else {
											classType = (Class<?>) classTypeGeneric;
										}
										value = parseEntityArrayList(
												((JSONObject) value).toString(),
												classType.newInstance());
									} else {
										if (jsonObject.get(auxName).getClass() == Integer.class
												&& param.getType() == Long.class) {
											value = new Long(((Integer) value));
										} else {
											if(value.equals(null) || value.equals("")){
												value = null;
											}
										}
									}
									setter.invoke(entity, value);
								}
							}
						}
					}

				}
			} else {
				JSONArray jsonArray = new JSONArray(jsonString);
				List list = null;
				list = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					Object newEntity = entity.getClass().newInstance();
					newEntity = parseEntityArrayList(jsonArray.get(i).toString(),
							newEntity);
					list.add(newEntity);
				}

				return list;
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * Mirrors the keyed parseEntity, but a top-level array always becomes an ArrayList.
	 */
	public Object parseEntityArrayList(String jsonString,
			Object entity, String key) {
		this.entity = entity;
		try {
			if ((jsonString.startsWith("{") && jsonString.endsWith("}"))) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					// A direct match, or one inside an array element, is already parsed by
					// parseEntity, so an array there arrives as a LinkedList. Only raw values
					// found deeper reach parseEntityArrayList below.
					Object aux = findEntityJSONObjectPadre(jsonObject, key);
					if (aux != null) {
						if (aux instanceof JSONArray) {
							entity = parseEntityArrayList(aux.toString(), entity);
						}  else if (aux instanceof JSONObject) {
							entity = parseEntityArrayList(aux.toString(), entity);
						}else{
							entity = aux; 
						}
					}

				}
			} else {
				JSONArray jsonArray = new JSONArray(jsonString);
				List list = null;
				
				list = new ArrayList();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					Object newEntity = entity.getClass().newInstance();
					newEntity = parseEntityArrayList(jsonArray.get(i).toString(),
							newEntity, key);
					list.add(newEntity);
				}

				return list;
			}

		}  catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}  catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity;
	}



	/**
	 * Busca la key en el JSON y deserializa su valor con Gson al tipo dado
	 */
	public Object parseEntityType(String jsonString, Type type, String key) {
		// Clearing the shared field makes a missing key or a failed parse return null instead of
		// an earlier result. The raw value found for key is handed to Gson as JSON text.
		entity = null;
		try {
			Object aux = findEntityJSONObjectTag(jsonString, key);
			if (aux != null) {
				entity = parseEntityType(aux.toString(), type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception f) {

			f.printStackTrace();
		}
		// Returns the instance field, which stays null when the key is not found or parsing fails.
		return entity;
	}

	/**
	 * Gson's Type overload accepts generic targets. Gson honours SerializedName, the same
	 * annotation the reflective parsers read.
	 */
	public Object parseEntityType(String jsonString, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, type);
	}



	/**
	 * Names are compared in lower case, so setName, setname and SETNAME all match field "name".
	 * Parameter count is not checked, and the first match in getMethods order is returned.
	 */
	private Method getMethodFor(Method[] methods, String field) {
		if (methods != null) {
			for (int i = 0; i < methods.length; i++) {
				String nameMethod = methods[i].getName();
				String method = "set" + field.toLowerCase();
				if (nameMethod.toLowerCase().equals(method)) {
					return methods[i];
				}
			}
		}
		return null;
	}

	/**
	 * A text test on the serialized object: true if "key": appears at any depth, even inside a
	 * string value. It depends on org.json writing no space before the colon.
	 */
	private boolean isContainKey(JSONObject jsonObject, String key) {
		String json = jsonObject.toString();
		String aux = "\"" + key + "\":";
		return json.contains(aux);
	}

	/**
	 * Checks only the top level; any value that is not a JSONObject gives false.
	 */
	private boolean isFoundKey(Object json, String key) {
		if (json instanceof JSONObject) {
			JSONObject aux = (JSONObject) json;
			if (aux.has(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The cheap text test runs first, so an absent key returns null without a tree walk. The
	 * caller must have set this.entity.
	 */
	private Object findEntityJSONObjectPadre(Object entityJSON, String key)
			throws JSONException {

		Object entityObject = null;
		JSONObject jsonObject = (JSONObject) entityJSON;
		if (isContainKey(jsonObject, key)) {
			if (isFoundKey(jsonObject, key)) {

				// An object value fills and returns the entity, and an array value returns a
				// LinkedList. A scalar such as 5 turns into text that JSONArray cannot parse, so
				// the entity comes back unchanged.
				entityObject = parseEntity(jsonObject.get(key).toString(),
						entity);

			} else {

				entityObject = findEntityJSONKey(jsonObject, key);

			}
		}
		return entityObject;
	}
	
	/**
	 * Same lookup as findEntityJSONObjectPadre, but the value is returned raw, for the Gson path.
	 */
	private Object findEntityJSONObject(Object entityJSON, String key)
			throws JSONException {

		Object entityObject = null;
		JSONObject jsonObject = (JSONObject) entityJSON;
		if (isContainKey(jsonObject, key)) {
			if (isFoundKey(jsonObject, key)) {

				entityObject = jsonObject.get(key);

			} else {

				entityObject = findEntityJSONKeyType(jsonObject, key);

			}
		}
		return entityObject;
	}
	
	private Object findEntityJSONObjectTag(String entityJSON, String key)
			throws JSONException {

		Object entityObject = null;
		if ((entityJSON.startsWith("{") && entityJSON.endsWith("}"))) {
			JSONObject jsonObject = new JSONObject(entityJSON);
			entityObject =  findEntityJSONObject(jsonObject,key);
		} else {
			JSONArray jsonArray = new JSONArray(entityJSON);
			// The last element's result wins, even null: [{"k":1},{"x":2}] with key "k" gives
			// null. An element that is not an object throws ClassCastException, which
			// parseEntityType's broad catch absorbs.
			for(int i = 0 ; i<jsonArray.length();i++){
			entityObject = findEntityJSONObject(jsonArray.get(i), key);
			}
		}
		return entityObject;
	}

	/**
	 * Metodo para buscar el JSONObject de una key solamente
	 */
	private Object findEntityJSONKey(Object entityJSON, String key)
			throws JSONException {

		Object entityObject = null;
		if (entityJSON instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) entityJSON;

			// Scans direct children in key order and takes the first child whose text contains the
			// key, searching deeper when the key is not the child's own. Array elements that are not
			// objects are skipped. A match directly in an array element is parsed into the entity.
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {

				String value = iterator.next();
				Object item = jsonObject.get(value);

				if (item instanceof JSONObject) {
					if (isContainKey((JSONObject) item, key)) {
						// The scan stops at the first object child whose text holds the key, even
						// if the deeper search there returns null.
						entityObject = isFoundKey(item, key) ? ((JSONObject) item).get(key) : findEntityJSONKey(item, key);

						break;
					}
				} else if (item instanceof JSONArray) {
					for (int indice = 0; indice < ((JSONArray) item).length(); indice++) {
						JSONObject aux = ((JSONArray) item)
								.optJSONObject(indice);
						if (aux != null && isContainKey(aux, key)) {
							if (isFoundKey(aux, key)) {
								// Parsed into the shared entity, so the result is that entity, a
								// list, or the unchanged entity for a scalar.
								entityObject = parseEntity(aux.get(key)
										.toString(), entity);
								return entityObject;
							} else {
								entityObject = findEntityJSONKey(aux, key);
								// Object and array results are kept while later elements and keys
								// are scanned, so a later match can replace them. A scalar or a
								// null result ends the search at once.
								if (!(entityObject instanceof JSONObject || entityObject instanceof JSONArray)) {
									return entityObject;
								}
							}
						}
					}
				}

			}
		}

		return entityObject;
	}

	/**
	 * Metodo para buscar el JSONObject de una key solamente
	 */
	private Object findEntityJSONKeyType(Object entityJSON, String key)
			throws JSONException {

		// Same walk as findEntityJSONKey, except that a direct match in an array element is
		// returned raw instead of being parsed.
		Object entityObject = null;
		if (entityJSON instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) entityJSON;

			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {

				String value = iterator.next();
				Object item = jsonObject.get(value);

				if (item instanceof JSONObject) {
					if (isContainKey((JSONObject) item, key)) {
						entityObject = isFoundKey(item, key) ? ((JSONObject) item).get(key) : findEntityJSONKeyType(item, key);

						break;
					}
				} else if (item instanceof JSONArray) {
					for (int indice = 0; indice < ((JSONArray) item).length(); indice++) {
						JSONObject aux = ((JSONArray) item)
								.optJSONObject(indice);
						if (aux != null && isContainKey(aux, key)) {
							if (isFoundKey(aux, key)) {
								entityObject = aux.get(key);
								return entityObject;
							} else {
								entityObject = findEntityJSONKeyType(aux, key);
								if (!(entityObject instanceof JSONObject || entityObject instanceof JSONArray)) {
									return entityObject;
								}
							}
						}
					}
				}

			}
		}

		return entityObject;
	}
	
	/**
	 * Unlike parseJson, this uses Gson, which includes inherited fields, honours SerializedName
	 * and by default leaves out null fields.
	 */
	public static String convertObjectToJSONString(Object object, Type type){
		Gson gson = new Gson();
		return gson.toJson(object,type);
		
	}
	

}
