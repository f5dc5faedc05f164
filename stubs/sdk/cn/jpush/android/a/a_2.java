// Stand-in for a JPush internal cell record (base station id, country code, system and network
// ids, radio type) that cn.jpush.android.a.b fills; toString() is its JSON object.
package cn.jpush.android.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {

    private int stationId;
    private int countryCode;
    private int systemId;
    private int networkId;
    private String radioType;

    public int a() {
        return stationId;
    }

    public void a(int stationId) {
        this.stationId = stationId;
    }

    public void a(String radioType) {
        this.radioType = radioType;
    }

    public void b(int countryCode) {
        this.countryCode = countryCode;
    }

    public void c(int systemId) {
        this.systemId = systemId;
    }

    public void d(int networkId) {
        this.networkId = networkId;
    }

    public JSONArray b() {
        return new JSONArray().put(toJson());
    }

    private JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("cell_id", stationId);
            object.put("mcc", countryCode);
            object.put("sid", systemId);
            object.put("nid", networkId);
            object.put("radio_type", radioType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
