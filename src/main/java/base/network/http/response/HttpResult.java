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
    private static final Gson GSON = new Gson();

    private final Class<T> entityClass;
    private T resultEntity;

    public HttpResult() {
        this(null);
    }

    public HttpResult(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public T getResultEntity() {
        return resultEntity;
    }

    public T getResult() {
        return resultEntity;
    }

    public T result() {
        return resultEntity;
    }

    public T getData() {
        return resultEntity;
    }

    public T data() {
        return resultEntity;
    }

    public void setResultEntity(T resultEntity) {
        this.resultEntity = resultEntity;
    }

    @Override
    public void parse(String body) {
        this.body = body;
        JsonElement json = JsonParser.parseString(body);
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("dm_error") && !object.get("dm_error").isJsonNull()) {
                errorCode = object.get("dm_error").getAsInt();
            }
            if (object.has("error_msg") && !object.get("error_msg").isJsonNull()) {
                errorMessage = object.get("error_msg").getAsString();
            }
        }
        if (entityClass != null) {
            resultEntity = GSON.fromJson(json, entityClass);
        }
        success = true;
    }
}
