/*
 * Gson adapter for ABCUserInfo. Serializing writes uid, plus name, avatarURL and extra when they
 * are non-empty, but only when uid itself is non-empty. Deserializing builds the user class
 * configured on ABCIMClient, or a plain ABCUserInfo, only when the object has a uid key.
 */
package com.norletia.im.core.im;

import android.text.TextUtils;

import com.norletia.im.mo.ABCUserInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ABCUserInfoConverter implements JsonSerializer<ABCUserInfo>,
        JsonDeserializer<ABCUserInfo> {
    @Override
    public JsonElement serialize(ABCUserInfo userInfo, Type type, JsonSerializationContext jsonSerializationContext) {
        if(userInfo == null){
            // A null user becomes an empty JSON string, not JSON null.
            return new JsonPrimitive("");
        }
        String uidStr =userInfo.getUid();
        String nameStr = userInfo.getDisplayName();
        String extra_str = userInfo.getExtra();
        String avatarStr = userInfo.getAvatarUrl();
        JsonObject jsonObject =new JsonObject();
        // Without a uid the result is an empty object, which deserialize turns back into null
        // because the uid key is absent.
        if(!TextUtils.isEmpty(uidStr)){
            jsonObject.addProperty("uid",uidStr);
            if(!TextUtils.isEmpty(nameStr)){
                jsonObject.addProperty("name",nameStr);
            }
            if(!TextUtils.isEmpty(avatarStr)){
                jsonObject.addProperty("avatarURL",avatarStr);
            }
            if(!TextUtils.isEmpty(extra_str)){
                jsonObject.addProperty("extra",extra_str);
            }
        }
        return jsonObject;
    }

    @Override
    public ABCUserInfo deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Expects a JSON object; getAsJsonObject throws IllegalStateException for any other
        // element.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        ABCUserInfo userInfo = null;
        String fieldValue ;
        if(jsonObject.has("uid")){
            //默认的ABCUserInfo
            if(null!=ABCIMClient.getUserInfoClass()){
                // The configured class needs an accessible no-argument constructor; failures are
                // swallowed and the plain ABCUserInfo below is used instead.
                try {
                    ABCIMClient.getInstance();
                    userInfo = ABCIMClient.getUserInfoClass().newInstance();
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
            }
            if(null==userInfo){
                userInfo = new ABCUserInfo();
            }
            if(jsonObject.has("avatarURL")){
                JsonElement fieldElement = jsonObject.get("avatarURL");
                // JSON null becomes an empty string; for example {"uid":"7","name":null} gives uid
                // "7" and displayName "". getAsString throws on arrays or objects.
                fieldValue =fieldElement.isJsonNull() ? "" : fieldElement.getAsString();
                userInfo.setAvatarUrl(fieldValue);
            }
            if(jsonObject.has("uid")){
                JsonElement fieldElement = jsonObject.get("uid");
                fieldValue = fieldElement.isJsonNull() ?"":fieldElement.getAsString();
                userInfo.setUid(fieldValue);
            }
            if(jsonObject.has("name")){
                JsonElement fieldElement = jsonObject.get("name");
                fieldValue  = fieldElement.isJsonNull() ? "" : fieldElement.getAsString();
                userInfo.setDisplayName(fieldValue);
            }
            if(jsonObject.has("extra")){
                JsonElement fieldElement = jsonObject.get("extra");
                fieldValue  = fieldElement.isJsonNull() ? "" : fieldElement.getAsString();
                userInfo.setExtra(fieldValue);
            }
        }
        // Null when the input has no uid key.
        return userInfo;
    }
}
