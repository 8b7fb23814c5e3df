/*
 * A generic BaseResult that keeps the raw body, reads the server's error fields and fills one
 * typed entity. Only parse and setResultEntity set that entity, and all five getters return the
 * same field.
 */
package base.network.http.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.http.result.BaseResult;

/**
 * Parses the response body into the entity class given at construction (Gson). The server's
 * dm_error / error_msg become errorCode / errorMessage.
 */
public class HttpResult<T> extends BaseResult {
    /**
     * One Gson is shared by every instance and every parse call.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> entityClass;
    private T entity;

    /**
     * With no entity class, parse still reads the error fields but leaves the entity null.
     */
    public HttpResult() {
        this(null);
    }

    public HttpResult(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public T getResultEntity() {
        return entity;
    }

    public T getResult() {
        return entity;
    }

    public T result() {
        return entity;
    }

    public T getData() {
        return entity;
    }

    public T data() {
        return entity;
    }

    public void setResultEntity(T resultEntity) {
        this.entity = resultEntity;
    }

    @Override
    public void parse(String body) {
        this.responseBody = body;
        // A body that is not valid JSON throws here, before succeeded is set.
        JsonElement json = JsonParser.parseString(body);
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            // If a field is missing or JSON null, serverCode or serverMessage keeps its earlier
            // value. A dm_error that cannot be read as a number throws.
            if (object.has("dm_error") && !object.get("dm_error").isJsonNull()) {
                serverCode = object.get("dm_error").getAsInt();
            }
            if (object.has("error_msg") && !object.get("error_msg").isJsonNull()) {
                serverMessage = object.get("error_msg").getAsString();
            }
        }
        // The whole document is passed to Gson, not a nested field, so entityClass must mirror the
        // top level of the body.
        if (entityClass != null) {
            entity = GSON.fromJson(json, entityClass);
        }
        // This is set whenever the body parses, so a nonzero dm_error does not turn it false.
        succeeded = true;
    }
}
