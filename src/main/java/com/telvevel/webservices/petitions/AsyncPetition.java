/*
 * Sends one HTTP request on a background thread and turns the JSON reply into an object. Before
 * execute, callers set a Server for the base URL and a model, either a sample object or a
 * reflection Type. doInBackground connects for the first Petition, stores the body in jsonResult
 * and replaces model with the parsed value. Afterwards the obtainObjectForKey methods reparse that
 * stored reply under other keys.
 */
package com.telvevel.webservices.petitions;

import android.os.AsyncTask;
import android.os.Build;

import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class AsyncPetition extends AsyncTask<Petition, Void, Object> {
    /**
     * Parse target before the run and parsed result after; an instance of Type selects
     * parseEntityType, anything else parseEntity.
     */
    private Object model;
    private Server server;
    private JsonBuilder jsonBuilder;
    /**
     * Raw reply body, kept for the obtainObjectForKey methods; while it is null, a non-reload pass
     * requests again, and isReload true makes every pass fetch anew.
     */
    private String jsonResult;
    private boolean isReload;

    public AsyncPetition() {
        this.model = null;
        this.server = null;
        this.jsonBuilder = new JsonBuilder();
        this.jsonResult = null;
        this.isReload = false;
    }

    public void setReload(boolean reload) {
        this.isReload = reload;
    }

    @Override
    public Object doInBackground(Petition... petitions) {
        // A null array ends at once with null; only petitions[0] is used, so further petitions are
        // ignored.
        if (petitions != null)
            // Keeps retrying until a result is obtained or the task is cancelled
            while (!isCancelled()) {
                Petition petition = petitions[0];
                InputStream inputStream = null;
                // server must be set before execute; this call is outside the try, so a null
                // server throws instead of returning null.
                String url = server.getUrl();

                try {
                    HttpURLConnection connection = null;

                    if (isReload) {
                        connection = createURLConnection(url, petition);
                        if (petition.getEntity() != Entity.POST) {
                            inputStream = new BufferedInputStream(connection.getInputStream());
                            jsonResult = JsonBuilder.convertInputStreamToString(inputStream);
                        } else {
                            // On reload, POST always reads with convertInputStreamToStringPost,
                            // whatever the API level.
                            inputStream = new BufferedInputStream(connection.getInputStream());
                            jsonResult = JsonBuilder.convertInputStreamToStringPost(inputStream);
                        }
                    } else {
                        if (jsonResult == null) {
                            connection = createURLConnection(url, petition);
                            if (petition.getEntity() != Entity.POST) {
                                inputStream = new BufferedInputStream(connection.getInputStream());
                                jsonResult = JsonBuilder.convertInputStreamToString(inputStream);
                            } else {
                                // Non-reload POST picks the reader by API level: below 21
                                // convertInputStreamToStringPost, from 21 on
                                // convertInputStreamToString.
                                if (Build.VERSION.SDK_INT < 21) {
                                    inputStream = new BufferedInputStream(connection.getInputStream());
                                    jsonResult = JsonBuilder.convertInputStreamToStringPost(inputStream);
                                } else {
                                    inputStream = new BufferedInputStream(connection.getInputStream());
                                    jsonResult = JsonBuilder.convertInputStreamToString(inputStream);
                                }
                            }
                        }
                    }

                    // A null jsonResult skips both returns, so the loop makes another pass and
                    // another request.
                    if (jsonResult != null) {
                        // These are substring matches anywhere in the reply, so the words inside
                        // otherwise valid data also give null.
                        if (!jsonResult.contains("errorId")
                                && !jsonResult.contains("errorCode")
                                && !jsonResult.isEmpty()
                                && !jsonResult.contains("Not Implemented yet.")) {

                            // A Class passed to setModel, such as Foo.class, is a Type and goes
                            // through parseEntityType; an instance goes through parseEntity with
                            // isArrayList. A non-null tag becomes the key.
                            if (model instanceof Type) {
                                if (petition.getTag() != null)
                                    model = jsonBuilder.parseEntityType(jsonResult, (Type) model, petition.getTag());
                                else
                                    model = jsonBuilder.parseEntityType(jsonResult, (Type) model);
                            } else {
                                if (petition.getTag() != null)
                                    model = jsonBuilder.parseEntity(jsonResult, model, petition.getTag(), petition.isArrayList());
                                else
                                    model = jsonBuilder.parseEntity(jsonResult, model, petition.isArrayList());
                            }
                            return model;
                        } else {
                            return null;
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A connect or read timeout ends the task with null rather than another pass.
                    e.printStackTrace();
                    return null;
                } catch (FileNotFoundException e) {
                    // HttpURLConnection throws this for error statuses such as 404.
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    // Also catches the NullPointerException from getInputStream when
                    // createURLConnection returned null.
                    e.printStackTrace();
                    return null;
                }
            }
        // Reached only when petitions is null or the task is cancelled.
        return null;
    }

    /**
     * Does nothing, so callers get the result through AsyncTask.get(), getModel() or a subclass
     * override.
     */
    @Override
    public void onPostExecute(Object object) {
    }

    @Override
    protected void onCancelled(Object object) {
    }

    public AsyncPetition getAsyncPetition() {
        return this;
    }

    /**
     * Reparses the stored reply under key with object as target, so it is useful only after a
     * successful run. Null key, null or empty reply, or an errorId/errorCode marker give null; the
     * not-implemented text is not checked here.
     */
    public Object obtainObjectForKey(String key, Object object) {
        if (jsonResult != null) {
            if (!jsonResult.contains("errorId") && !jsonResult.contains("errorCode") && !jsonResult.isEmpty()) {
                if (key != null)
                    return jsonBuilder.parseEntity(jsonResult, object, key);
                else
                    return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same checks as obtainObjectForKey, but parses into the given Type.
     */
    public Object obtainObjectForKeyType(String key, Type object) {
        if (jsonResult != null) {
            if (!jsonResult.contains("errorId") && !jsonResult.contains("errorCode") && !jsonResult.isEmpty()) {
                if (key != null)
                    return jsonBuilder.parseEntityType(jsonResult, object, key);
                else
                    return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Any exception during setup is printed and returns null, which makes the caller's
     * getInputStream throw and the task return null.
     */
    private HttpURLConnection createURLConnection(String url, Petition petition) throws Exception {
        URL location;
        HttpURLConnection connection = null;
        StringBuilder uri;
        try {
            switch (petition.getEntity()) {
                // GET appends getParamsGet to the base URL verbatim, so it must carry its own
                // separator: a base ending in items/ with params 5 requests items/5.
                case GET:
                    uri = new StringBuilder(url);
                    if (petition.getParamsGet() != null) {
                        uri.append(petition.getParamsGet());
                    }
                    location = new URL(uri.toString());
                    connection = (HttpURLConnection) location.openConnection();
                    // Connect and read timeouts share getTimeConnection, in milliseconds; zero
                    // means no timeout for HttpURLConnection.
                    connection.setConnectTimeout(petition.getTimeConnection());
                    connection.setReadTimeout(petition.getTimeConnection());
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    break;
                case POST:
                    location = new URL(url);
                    connection = (HttpURLConnection) location.openConnection();
                    // POST does not follow redirects and sends getParamsPost as a UTF-8 JSON body.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(petition.getTimeConnection());
                    connection.setReadTimeout(petition.getTimeConnection());
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("charset", "utf-8");
                    // An explicit Accept-Encoding overrides the gzip header Android's client
                    // otherwise adds by itself.
                    connection.setRequestProperty("Accept-Encoding", "");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // Opening the output stream sends the headers, so every property must be set
                    // above; a null getParamsPost throws and yields null.
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    output.write(petition.getParamsPost().getBytes("UTF-8"));
                    output.flush();
                    output.close();
                    break;
                // NONE is a plain GET to the base URL, ignoring petition parameters.
                case NONE:
                    location = new URL(url);
                    connection = (HttpURLConnection) location.openConnection();
                    connection.setConnectTimeout(petition.getTimeConnection());
                    connection.setReadTimeout(petition.getTimeConnection());
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    break;
                // FRIENDLY works like GET but appends getParamFriendly instead.
                case FRIENDLY:
                    uri = new StringBuilder(url);

                    if (petition.getParamFriendly() != null)
                        uri.append(petition.getParamFriendly());

                    location = new URL(uri.toString());
                    connection = (HttpURLConnection) location.openConnection();
                    connection.setConnectTimeout(petition.getTimeConnection());
                    connection.setReadTimeout(petition.getTimeConnection());
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    break;
            }
        } catch (MalformedURLException m) {
            m.printStackTrace();
            connection = null;
        } catch (SocketTimeoutException s) {
            s.printStackTrace();
            connection = null;
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }

    /**
     * Holds what setModel stored until a successful run replaces it with the parsed value.
     */
    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    /**
     * Chosen when the argument's static type is Type; same field, told apart later by instanceof.
     */
    public void setModel(Type model) {
        this.model = model;
    }

    public Server getServer() {
        return server;
    }

    /**
     * Must be set before execute; its URL is every request's base.
     */
    public void setServer(Server server) {
        this.server = server;
    }
}
