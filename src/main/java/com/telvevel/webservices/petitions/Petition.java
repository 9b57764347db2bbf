/*
 * Holds one request's Entity, connection time, tag, list flag, friendly parameter and key/value
 * parameters. The parameters can be read back as a JSON body, as a URL-encoded query string, or as
 * the stored map itself.
 */
package com.telvevel.webservices.petitions;

import com.telvevel.webservices.catalogs.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Una peticion al servicio: su tipo (Entity), sus parametros y el tiempo de conexion en
 * milisegundos. Un tag elige la lectura por key de AsyncPetition.
 */
public class Petition {
    private Entity entity;
    /**
     * Stays 0 unless setTimeConnection is called.
     */
    private int timeConnection;
    private String tag;
    private boolean arrayList;
    private String paramFriendly;
    /**
     * LinkedHashMap keeps insertion order, so the JSON and the query list parameters in the order
     * they were added. Adding an existing key replaces its value but keeps its original position.
     */
    private Map<String, Object> params = new LinkedHashMap<>();

    public Petition(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getTimeConnection() {
        return timeConnection;
    }

    public void setTimeConnection(int timeConnection) {
        this.timeConnection = timeConnection;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isArrayList() {
        return arrayList;
    }

    public void setArrayList(boolean arrayList) {
        this.arrayList = arrayList;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void addParamFriendly(String paramFriendly) {
        this.paramFriendly = paramFriendly;
    }

    public String getParamFriendly() {
        return paramFriendly;
    }

    /**
     * Los parametros como objeto JSON, con sus tipos.
     */
    public String getParamsPost() {
        // If a JSONException occurs, the keys already put are still returned.
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> param : params.entrySet())
                json.put(param.getKey(), param.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Los parametros como "?k=v&k2=v2", o null si no hay.
     */
    public String getParamsGet() {
        // Returns null, not an empty string, when there are no parameters.
        if (params.isEmpty())
            return null;
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // For example, addParam("q", "a b") followed by addParam("p", 2) yields
                // "?q=a+b&p=2", because URLEncoder turns a space into a plus sign.
                query.append(query.length() == 0 ? "?" : "&");
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    /**
     * Los parametros tal como se guardan.
     */
    public Map<String, Object> getBeans() {
        // This returns the live map, so changes made through it alter what getParamsPost and
        // getParamsGet produce afterwards.
        return params;
    }
}
