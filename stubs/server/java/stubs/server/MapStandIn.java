// Stand-in for the map web API the location picker calls (place search, reverse geocoding), answering from places.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * GET map/ws/place/v1/search (keyword, boundary "region(city, auto_extend[, lat, lng])", page_index, page_size):
 * the places whose name, address or kind holds the keyword, in the city (else anywhere), nearest first; and
 * GET map/ws/geocoder/v1 (location "lat,lng"): the address at the point, from the places around it.
 */
final class MapStandIn {
    /**
     * Every search and geocode answer comes from this fixed list in places.json, read once when
     * the class loads, whereas the real map API answers from its own map data. If the file cannot
     * be read, the class fails to load.
     */
    private static final JSONArray PLACES = load();

    private MapStandIn() {
    }

    private static JSONArray load() {
        try (InputStream in = MapStandIn.class.getResourceAsStream("places.json")) {
            return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to GET path (below /map/) with the query's parameters, as json. */
    static byte[] answer(String path, Map<String, String> query) {
        JSONObject answer;
        try {
            if (path.equals("ws/place/v1/search")) {
                answer = search(query);
            } else if (path.equals("ws/geocoder/v1")) {
                answer = geocode(query);
            } else {
                answer = failure(404, "无此服务");
            }
        } catch (RuntimeException badRequest) {
            answer = failure(310, "请求参数信息有误");
        }
        return JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject search(Map<String, String> query) {
        String keyword = query.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return failure(310, "请求参数信息有误");
        }
        String boundary = query.get("boundary");
        String[] region = boundary.substring(boundary.indexOf('(') + 1, boundary.lastIndexOf(')')).split(",");
        String city = region[0].trim();
        double[] center = region.length >= 4 ? new double[]{Double.parseDouble(region[2].trim()), Double.parseDouble(region[3].trim())} : null;
        List<JSONObject> found = places(p -> (p.getString("title") + p.getString("address") + p.getString("category")).contains(keyword.trim()));
        List<JSONObject> inCity = found.stream().filter(p -> sameCity(p.getString("city"), city)).collect(Collectors.toList());
        if (!inCity.isEmpty() || "0".equals(region.length > 1 ? region[1].trim() : "1")) {
            found = inCity;
        }
        if (center != null) {
            found.sort(Comparator.comparingDouble(p -> distance(p, center[0], center[1])));
        }
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("page_size", "10")));
        int from = Math.min(found.size(), (Math.max(1, Integer.parseInt(query.getOrDefault("page_index", "1"))) - 1) * size);
        JSONArray data = new JSONArray();
        for (JSONObject place : found.subList(from, Math.min(found.size(), from + size))) {
            data.add(poi(place, center));
        }
        JSONObject answer = failure(0, "query ok");
        answer.put("count", found.size());
        answer.put("data", data);
        return answer;
    }

    private static JSONObject geocode(Map<String, String> query) {
        String[] point = query.get("location").split(",");
        double lat = Double.parseDouble(point[0].trim());
        double lng = Double.parseDouble(point[1].trim());
        List<JSONObject> around = places(p -> true);
        around.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
        // The address is always that of the nearest listed place, however far it lies from the
        // point, whereas the real reverse geocoder gives the address at the point itself. With an
        // empty list this get throws, and the answer becomes status 310.
        JSONObject nearest = around.get(0);
        JSONArray pois = new JSONArray();
        for (JSONObject place : around.subList(0, Math.min(10, around.size()))) {
            pois.add(poi(place, new double[]{lat, lng}));
        }
        JSONObject result = new JSONObject(true);
        result.put("location", latLng(lat, lng));
        result.put("address", nearest.getString("address"));
        result.put("formatted_addresses", JSON.parseObject("{}").fluentPut("recommend", nearest.getString("title"))
                .fluentPut("rough", nearest.getString("district") + nearest.getString("title")));
        result.put("address_component", JSON.parseObject("{}").fluentPut("nation", "中国").fluentPut("province", nearest.getString("province"))
                .fluentPut("city", nearest.getString("city")).fluentPut("district", nearest.getString("district")));
        result.put("ad_info", adInfo(nearest));
        result.put("address_reference", JSON.parseObject("{}").fluentPut("landmark_l2", landmark(nearest, lat, lng)));
        result.put("poi_count", pois.size());
        result.put("pois", pois);
        JSONObject answer = failure(0, "query ok");
        answer.put("result", result);
        return answer;
    }

    private static List<JSONObject> places(java.util.function.Predicate<JSONObject> which) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < PLACES.size(); i++) {
            if (which.test(PLACES.getJSONObject(i))) {
                list.add(PLACES.getJSONObject(i));
            }
        }
        return list;
    }

    private static boolean sameCity(String city, String asked) {
        return city.equals(asked) || city.equals(asked + "市") || asked.equals(city + "市");
    }

    private static JSONObject poi(JSONObject place, double[] from) {
        JSONObject poi = new JSONObject(true);
        poi.put("id", place.getString("id"));
        poi.put("title", place.getString("title"));
        poi.put("address", place.getString("address"));
        poi.put("category", place.getString("category"));
        poi.put("type", place.getIntValue("type"));
        poi.put("location", latLng(place.getDoubleValue("lat"), place.getDoubleValue("lng")));
        poi.put("ad_info", JSON.parseObject("{}").fluentPut("adcode", place.getString("adcode")).fluentPut("province", place.getString("province"))
                .fluentPut("city", place.getString("city")).fluentPut("district", place.getString("district")));
        if (from != null) {
            poi.put("_distance", Math.round(distance(place, from[0], from[1])));
        }
        return poi;
    }

    /** The district the place lies in; its location is the middle of the district's places. */
    private static JSONObject adInfo(JSONObject place) {
        List<JSONObject> district = places(p -> p.getString("adcode").equals(place.getString("adcode")));
        double lat = district.stream().mapToDouble(p -> p.getDoubleValue("lat")).average().orElse(0);
        double lng = district.stream().mapToDouble(p -> p.getDoubleValue("lng")).average().orElse(0);
        return JSON.parseObject("{}").fluentPut("nation", "中国").fluentPut("adcode", place.getString("adcode"))
                .fluentPut("name", "中国," + place.getString("province") + "," + place.getString("city") + "," + place.getString("district"))
                .fluentPut("location", latLng(lat, lng)).fluentPut("province", place.getString("province"))
                .fluentPut("city", place.getString("city")).fluentPut("district", place.getString("district"));
    }

    private static JSONObject landmark(JSONObject place, double lat, double lng) {
        return JSON.parseObject("{}").fluentPut("title", place.getString("title"))
                .fluentPut("location", latLng(place.getDoubleValue("lat"), place.getDoubleValue("lng")))
                .fluentPut("_distance", Math.round(distance(place, lat, lng))).fluentPut("_dir_desc", "内");
    }

    private static JSONObject latLng(double lat, double lng) {
        return JSON.parseObject("{}").fluentPut("lat", lat).fluentPut("lng", lng);
    }

    private static JSONObject failure(int status, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    /** Metres between the place and the point, over the earth's surface. */
    private static double distance(JSONObject place, double lat, double lng) {
        double p1 = Math.toRadians(place.getDoubleValue("lat"));
        double p2 = Math.toRadians(lat);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng - place.getDoubleValue("lng"));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
