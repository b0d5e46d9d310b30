package com.melratro.fender.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.util.Log;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class DataObject extends ParseObject {

    private static final String TAG = "DataObject";

    public static final String OBJECT_ID = "objectId";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    public interface CompletionSuccessCallback {
        void done(boolean success);
    }

    public enum QueryOptions {
        NONE ("none", 0),
        CACHE_POLICY ("cachePolicy", 1);

        private final String value;
        private final int index;

        QueryOptions(String text, int index){
            this.value = text;
            this.index = index;
        }

        static public QueryOptions fromInt(int index) {
            for(QueryOptions option : QueryOptions.values()) {
                if(option.index == index) {
                    return option;
                }
            }
            // Assume none.
            return NONE;
        }

        static public QueryOptions fromString(String text) {
            for(QueryOptions option : QueryOptions.values()) {
                if(option.value.equals(text)) {
                    return option;
                }
            }
            // Assume none.
            return NONE;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The immediate caller's class becomes the Parse class name. elements[0] is this method and
     * elements[1] is its caller. From Bid.getQuery, "com.melratro.fender.model.Bid" splits down to
     * "Bid". This must be called directly from the subclass, because a helper in another class
     * would supply that class's name instead.
     */
    public static <T extends DataObject> ParseQuery<T> _getQuery() {
        // Get default ParseQuery filtered by the calling class's simple name.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        String callingClassName = elements[1].getClassName();
        String[] objClassNames = callingClassName.split("\\.");
        if (objClassNames.length > 0) {
            String objClassName = objClassNames[objClassNames.length - 1];
            Log.d(TAG, "ClassName: " + objClassName);
            ParseQuery<T> query = ParseQuery.getQuery(objClassName);
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            return query;
        }
        throw new RuntimeException("Couldn't find class with name: " + callingClassName);
    }

    /**
     * Uses the same caller lookup as the no-argument version, but sets no cache policy unless the
     * map supplies one.
     */
    public static <T extends DataObject> ParseQuery<T> _getQuery(HashMap<QueryOptions, Object> queryOptions) {
        // Get default ParseQuery filtered by the calling class's simple name.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        String callingClassName = elements[1].getClassName();
        String[] objClassNames = callingClassName.split("\\.");
        if (objClassNames.length > 0) {
            String objClassName = objClassNames[objClassNames.length - 1];
            Log.d(TAG, "ClassName: " + objClassName);
            ParseQuery<T> query = ParseQuery.getQuery(objClassName);

            // Override cache policy if specified in parameter map.
            if (queryOptions != null && !queryOptions.isEmpty()) {
                if (queryOptions.get(QueryOptions.CACHE_POLICY) != null) {
                    Log.d(objClassName, "Overriding query cache policy");
                    // The map value must be a ParseQuery.CachePolicy, or the cast throws
                    // ClassCastException.
                    query.setCachePolicy((ParseQuery.CachePolicy) queryOptions.get(QueryOptions.CACHE_POLICY));
                }
            }
            return query;
        }
        throw new RuntimeException("Couldn't find class with name: " + callingClassName);
    }

    public static <T extends DataObject> List<String> getObjectIds(List<T> dataObjects) {
        List<String> objectIds = new ArrayList<>();
        // A null list yields an empty list. Unsaved objects add null entries at their positions.
        if (dataObjects != null) {
            for (T obj : dataObjects) {
                objectIds.add(obj.getObjectId());
            }
        }
        return objectIds;
    }

    protected void updateACL() {
        // ACL is here so you can override it in derived classes to
        // update ACLs based on the use case of that derived class.
    }

    // compares objectsids to see if dataobjects are equal
    @Override
    public boolean equals(Object other) {
        // Equality rests on objectId alone. Instances of different subclasses with the same id are
        // equal, and so are two unsaved objects whose ids are both null.
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof DataObject)) return false;
        return TextUtils.equals(this.getObjectId(), ((DataObject) other).getObjectId());
    }

    @Override
    public int hashCode() {
        // Unsaved objects keep identity hashes: the Parse SDK gathers them in hash sets while
        // saving, and a shared hash would merge distinct new objects there.
        String objectId = getObjectId();
        return objectId == null ? System.identityHashCode(this) : objectId.hashCode();
    }

    /**
     * Builds the pointer shape Parse uses to reference an object by class name and id without
     * fetching it.
     */
    public static Map createPointer(String className, String objectId) {
        Map map = new HashMap();
        map.put("__type", "Pointer");
        map.put("className", className);
        map.put("objectId", objectId);
        return map;
    }

    public Uri universalLink(Context context) {
        // The link is the site base, then the lowercased first letter of the class name, then "/"
        // and the id. For a Bid with id "abc" that gives base + "b/abc".
        return Uri.parse(context.getResources().getString(ResourceIds.Strings.site_base) + getClassName().toLowerCase().charAt(0) + "/" + this.getObjectId());
    }
}
