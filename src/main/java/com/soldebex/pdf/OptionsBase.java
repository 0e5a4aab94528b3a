// Part of the PDF SDK stand-in (stubs/src/main/kotlin/com/soldebex/pdf), standing beside the SDK's option classes
// here rather than in stubs/: they override its package-private getHandle(), which Kotlin cannot declare.
// The options are a dictionary (com.soldebex.sdf.Obj), set by key or read from a JSON string.
package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OptionsBase
{
    protected Obj mDict = new Obj();

    public OptionsBase()
    {
    }

    public OptionsBase(String jsonstr)
    {
        try {
            JSONObject json = new JSONObject(jsonstr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) putBool(key, (Boolean) value);
                else if (value instanceof Number) putNumber(key, ((Number) value).doubleValue());
                else if (value != JSONObject.NULL) putText(key, value.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    long getHandle() { return mDict.__GetHandle(); }

    protected void putText(String key, String value) { mDict.putText(key, value); }

    protected void putNumber(String key, double value) { mDict.putNumber(key, value); }

    protected void putBool(String key, boolean value) { mDict.putBool(key, value); }
}
