/*
 * Stand-in for the clinic server's data and logic (the real clinic server cannot be reached here),
 * used by ClinicServer for the app's tests and the start command. It loads
 * stubs/server/clinic-data.json, keeps every change the app sends in memory and computes each
 * answer of the API, as the app uses it, from that data and the request.
 */
package com.cylarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Clinic {

    /** An answer with a code other than 200. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One income entry, one unfixed charge or one work record; fields unused by a kind stay null. */
    static class Entry {
        long time;
        String userid, itemid, catid, money, type, content, imageurl, worktype;
        boolean newcustomer;
    }

    static final String[] WORK_TYPES = {"101", "102", "103", "104", "105", "106"};
    static final ZoneId ZONE = ZoneId.systemDefault();

    private final JsonObject hospital;
    private final Map<String, JsonObject> staff = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, String> itemCategory = new HashMap<>();
    private final List<Entry> income = new ArrayList<>();
    private final List<Entry> unfixed = new ArrayList<>();
    private final List<Entry> workRecords = new ArrayList<>();
    private final List<JsonObject> fixed = new ArrayList<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final JsonArray payTypes;
    private final JsonObject defaultNotification;
    private final Map<String, JsonObject> notifications = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private String businessBegin, businessEnd;
    private int nextChargeId;

    Clinic(JsonObject data) {
        hospital = data.getAsJsonObject("hospital");
        for (JsonElement e : data.getAsJsonArray("staff")) {
            staff.put(str(e, "userid"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(str(e, "id"), e.getAsJsonObject());
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("feeitems")) {
                itemCategory.put(str(item, "feeitemid"), str(e, "id"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("income")) {
            Entry en = new Entry();
            en.time = timeOf(e);
            en.userid = str(e, "staff");
            en.itemid = str(e, "item");
            en.catid = itemCategory.get(en.itemid);
            en.money = str(e, "money");
            en.newcustomer = e.getAsJsonObject().get("new").getAsBoolean();
            income.add(en);
        }
        for (JsonElement e : data.getAsJsonArray("unfixedcharges")) {
            Entry en = new Entry();
            en.time = timeOf(e);
            en.type = str(e, "type");
            en.content = str(e, "content");
            en.money = str(e, "money");
            unfixed.add(en);
        }
        for (JsonElement e : data.getAsJsonArray("workrecords")) {
            Entry en = new Entry();
            en.time = timeOf(e);
            en.userid = str(e, "userid");
            en.worktype = str(e, "worktype");
            en.content = str(e, "content");
            workRecords.add(en);
        }
        for (JsonElement e : data.getAsJsonArray("fixedcharges")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("CreateTime", String.valueOf(dayStart(LocalDate.now(ZONE).plusDays(o.remove("day").getAsInt()))));
            fixed.add(o);
            nextChargeId = Math.max(nextChargeId, Integer.parseInt(str(o, "ChargeID")) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("appointments")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("time", String.valueOf(timeOf(o)));
            o.remove("day");
            o.remove("at");
            appointments.add(o);
        }
        appointments.sort(Comparator.comparingLong(o -> Long.parseLong(str(o, "time"))));
        payTypes = data.getAsJsonArray("paytypes");
        defaultNotification = data.getAsJsonObject("notification");
        businessBegin = String.valueOf(todayAt(str(hospital, "businessbegin")));
        businessEnd = String.valueOf(todayAt(str(hospital, "businessend")));
    }

    /** Answers one API call: path in lower case, the request's fields, image url of an upload (or null). */
    Object call(String path, JsonObject req, String imageurl) {
        if (path.equals("login/login")) {
            return login(need(req, "username"), need(req, "password"));
        }
        String userid = need(req, "userid");
        String token = need(req, "token");
        if (!userid.equals(tokens.get(token))) {
            throw new ApiError("401", "登录已失效，请重新登录 (bad token)");
        }
        JsonObject user = staff.get(userid);
        switch (path) {
            case "finance/getbusinessinfo":
                return businessInfo(time(req, "endtime"));
            case "finance/getglobalfinance":
                return globalFinance(time(req, "begintime"), time(req, "endtime"));
            case "finance/getjournallist":
                return journal(time(req, "begintime"), time(req, "endtime"));
            case "finance/getclassifiedrevenuelist":
                return classifiedRevenue(time(req, "begintime"), time(req, "endtime"));
            case "finance/getclassifiedrevenuedetail":
                return classifiedDetail(need(req, "id"), time(req, "begintime"), time(req, "endtime"));
            case "finance/getpersonnelperformance":
                return performance(time(req, "begintime"), time(req, "endtime"));
            case "finance/getunfixedchargelist":
                return unfixedList(req);
            case "finance/setunfixedcharge":
                return addUnfixed(req, imageurl);
            case "finance/getfixedchargelist":
                return fixed;
            case "finance/setfixedcharge":
                return addFixed(user, money(req, "money"), need(req, "content"));
            case "finance/deletefixedcharge":
                return deleteFixed(need(req, "id"));
            case "finance/getpaytypelist":
                return obj("payTypeList", payTypes);
            case "finance/getnotificationsetting":
                return notifications.getOrDefault(userid, defaultNotification);
            case "finance/setnotificationsetting":
                return setNotification(userid, req);
            case "authorization/getworkerauthorizationlist":
                return workerAuthList(userid);
            case "authorization/setauthorization":
                employee(need(req, "employeeid")).addProperty("auth", String.valueOf(number(req, "auth")));
                return null;
            case "authorization/getauthorizationlist":
                return obj("key", str(user, "auth"));
            case "hospitalmanagement/getemployeeworklist":
                return workList();
            case "hospitalmanagement/setwork":
                return setWork(req);
            case "hospitalmanagement/getworkrecord":
                return workRecord(time(req, "begintime"), time(req, "endtime"));
            case "hospitalmanagement/getworkrecorddetail":
                return workRecordDetail(employee(need(req, "SelectUserID")), time(req, "begintime"), time(req, "endtime"));
            case "hospitalmanagement/setappointment":
                long mask = number(req, "appointment");
                if (mask < 0 || mask > 127) {
                    throw new ApiError("400", "预约日期无效 (appointment must be 0..127)");
                }
                hospital.addProperty("appointment", String.valueOf(mask));
                return null;
            case "hospitalmanagement/setbusinesshours":
                long begin = time(req, "begintime");
                long end = time(req, "endtime");
                businessBegin = String.valueOf(begin);
                businessEnd = String.valueOf(end);
                return null;
            case "hospitalmanagement/getappointmentlist":
                return appointmentList(req.has("status") ? req.get("status").getAsString() : "");
            case "hospitalmanagement/updateappointmenttime":
                appointment(need(req, "id")).addProperty("time", String.valueOf(time(req, "time")));
                appointments.sort(Comparator.comparingLong(o -> Long.parseLong(str(o, "time"))));
                return null;
            case "hospitalmanagement/updateappointmentstate":
                String state = need(req, "state");
                if (!state.equals("0") && !state.equals("1") && !state.equals("2")) {
                    throw new ApiError("400", "预约状态无效 (state must be 0, 1 or 2)");
                }
                appointment(need(req, "id")).addProperty("state", state);
                return null;
            default:
                throw new ApiError("404", "未知接口: " + path);
        }
    }

    private Object login(String username, String password) {
        for (JsonObject s : staff.values()) {
            if (s.has("username") && str(s, "username").equals(username)) {
                if (!str(s, "password").equals(password)) {
                    throw new ApiError("403", "密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(s, "userid"));
                return obj("userid", str(s, "userid"), "token", token, "username", str(s, "name"),
                        "role", str(s, "role"), "roleid", str(s, "roleid"), "auth", str(s, "auth"),
                        "orgname", str(hospital, "orgname"), "telephone", str(hospital, "telephone"),
                        "address", str(hospital, "address"),
                        "businessbegintime", businessBegin, "businessendtime", businessEnd);
            }
        }
        throw new ApiError("403", "用户不存在");
    }

    private Object businessInfo(long endtime) {
        LocalDate day = dayOf(endtime);
        long today = dayStart(day), tomorrow = dayStart(day.plusDays(1)), yesterday = dayStart(day.minusDays(1));
        double todaySum = 0, yesterdaySum = 0;
        int newCustomers = 0;
        Map<String, Integer> kinds = new HashMap<>();
        for (Entry e : income) {
            if (e.time >= yesterday && e.time < today) {
                yesterdaySum += Double.parseDouble(e.money);
            } else if (e.time >= today && e.time < tomorrow) {
                todaySum += Double.parseDouble(e.money);
                newCustomers += e.newcustomer ? 1 : 0;
                kinds.merge(str(categories.get(e.catid), "kind"), 1, Integer::sum);
            }
        }
        return obj("todayinfo", money(todaySum), "yesterdayinfo", money(yesterdaySum),
                "newcustomerinfo", String.valueOf(newCustomers),
                "treatmentinfo", String.valueOf(kinds.getOrDefault("treatment", 0)),
                "vaccineinfo", String.valueOf(kinds.getOrDefault("vaccine", 0)),
                "cusmetic", String.valueOf(kinds.getOrDefault("cosmetic", 0)));
    }

    /** Income and expenses per day; expenseslist holds the unfixed charges, the month's fixed charge is apart. */
    private Object globalFinance(long begin, long end) {
        LocalDate first = dayOf(begin);
        LocalDate last = dayOf(end > begin && end == dayStart(dayOf(end)) ? end - 1 : end);
        double fixedCharge = fixedTotal(), incomeSum = 0, chargeSum = 0, cumIn = 0, cumOut = fixedCharge;
        String endsmeettime = "", endsmeetmoney = "";
        List<Object> incomeList = new ArrayList<>(), expensesList = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last) || incomeList.isEmpty(); d = d.plusDays(1)) {
            long from = dayStart(d), to = dayStart(d.plusDays(1));
            double in = sum(income, from, to - 1), out = sum(unfixed, from, to - 1);
            incomeList.add(obj("time", String.valueOf(from), "money", money(in)));
            expensesList.add(obj("time", String.valueOf(from), "money", money(out)));
            incomeSum += in;
            chargeSum += out;
            cumIn += in;
            cumOut += out;
            if (endsmeettime.isEmpty() && cumIn > 0 && cumIn >= cumOut) {
                endsmeettime = String.valueOf(from);
                endsmeetmoney = money(cumIn);
            }
        }
        return obj("income", money(incomeSum), "charge", money(chargeSum), "fixedcharge", money(fixedCharge),
                "profit", money(incomeSum - chargeSum - fixedCharge), "endsmeettime", endsmeettime,
                "endsmeetmoney", endsmeetmoney, "incomelist", incomeList, "expenseslist", expensesList);
    }

    private Object journal(long begin, long end) {
        Map<LocalDate, List<Object>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Entry e : newestFirst(income, begin, end)) {
            JsonObject s = staff.get(e.userid);
            days.computeIfAbsent(dayOf(e.time), k -> new ArrayList<>()).add(obj("name", str(s, "name"),
                    "role", str(s, "role"), "money", e.money, "time", String.valueOf(e.time)));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object>> d : days.entrySet()) {
            list.add(obj("time", String.valueOf(dayStart(d.getKey())), "journallist", d.getValue()));
        }
        return list;
    }

    private Object classifiedRevenue(long begin, long end) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Entry e : newestFirst(income, begin, end)) {
            sums.merge(e.catid, Double.parseDouble(e.money), Double::sum);
        }
        return shares(sums, categories, "id");
    }

    private Object classifiedDetail(String id, long begin, long end) {
        JsonObject cat = categories.get(id);
        if (cat == null) {
            throw new ApiError("404", "分类不存在: " + id);
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement item : cat.getAsJsonArray("feeitems")) {
            double total = 0;
            for (Entry e : newestFirst(income, begin, end)) {
                total += e.itemid.equals(str(item, "feeitemid")) ? Double.parseDouble(e.money) : 0;
            }
            list.add(obj("feeitemid", str(item, "feeitemid"), "feeitemname", str(item, "feeitemname"),
                    "feeitemmoney", money(total)));
        }
        return list;
    }

    private Object performance(long begin, long end) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Entry e : newestFirst(income, begin, end)) {
            sums.merge(e.userid, Double.parseDouble(e.money), Double::sum);
        }
        return shares(sums, staff, "userid");
    }

    /** One row per key with money and whole-number percent of the total, largest first. */
    private List<Object> shares(Map<String, Double> sums, Map<String, JsonObject> owners, String idKey) {
        double total = 0;
        for (double v : sums.values()) {
            total += v;
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(sums.entrySet());
        rows.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Double> r : rows) {
            JsonObject o = owners.get(r.getKey());
            Map<String, Object> row = obj(idKey, r.getKey(), "name", str(o, "name"),
                    "money", money(r.getValue()), "percent", String.valueOf(Math.round(r.getValue() * 100 / total)));
            if (o.has("role")) {
                row.put("role", str(o, "role"));
            }
            list.add(row);
        }
        return list;
    }

    private Object unfixedList(JsonObject req) {
        long begin = req.has("begintime") ? time(req, "begintime") : Instant.now().getEpochSecond();
        long end = req.has("endtime") ? time(req, "endtime") : begin;
        if (begin == end) {
            LocalDate month = dayOf(begin).withDayOfMonth(1);
            begin = dayStart(month);
            end = dayStart(month.plusMonths(1)) - 1;
        }
        Map<LocalDate, List<Object>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Entry e : newestFirst(unfixed, begin, end)) {
            days.computeIfAbsent(dayOf(e.time), k -> new ArrayList<>()).add(obj("content", e.content,
                    "type", e.type, "money", e.money, "imageurl", e.imageurl, "time", String.valueOf(e.time)));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object>> d : days.entrySet()) {
            groups.add(obj("time", String.valueOf(dayStart(d.getKey())), "unfixedchargelist", d.getValue()));
        }
        return obj("fixedchargemoney", money(fixedTotal()), "groupdayunfixedchargelist", groups);
    }

    private Object addUnfixed(JsonObject req, String imageurl) {
        Entry e = new Entry();
        e.time = time(req, "time");
        e.type = need(req, "type");
        e.content = need(req, "content");
        e.money = money(money(req, "money"));
        e.imageurl = imageurl;
        unfixed.add(e);
        return null;
    }

    private Object addFixed(JsonObject user, double amount, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("ChargeID", String.valueOf(nextChargeId++));
        o.addProperty("CreateTime", String.valueOf(Instant.now().getEpochSecond()));
        o.addProperty("ChargeName", content);
        o.addProperty("ChargeMoney", money(amount));
        o.addProperty("Deletable", "true");
        o.addProperty("CreatedBy", str(user, "name"));
        fixed.add(o);
        return null;
    }

    private Object deleteFixed(String id) {
        for (JsonObject o : fixed) {
            if (str(o, "ChargeID").equals(id)) {
                if (!Boolean.parseBoolean(str(o, "Deletable"))) {
                    throw new ApiError("403", "该固定支出不可删除");
                }
                fixed.remove(o);
                return null;
            }
        }
        throw new ApiError("404", "固定支出不存在: " + id);
    }

    private Object setNotification(String userid, JsonObject req) {
        JsonObject o = new JsonObject();
        for (String key : defaultNotification.keySet()) {
            try {
                o.addProperty(key, (int) Math.round(Double.parseDouble(need(req, key))));
            } catch (NumberFormatException ex) {
                throw new ApiError("400", "参数格式错误: " + key);
            }
        }
        notifications.put(userid, o);
        return null;
    }

    private Object workerAuthList(String userid) {
        List<Object> list = new ArrayList<>();
        for (JsonObject s : staff.values()) {
            if (!str(s, "userid").equals(userid)) {
                list.add(obj("userid", str(s, "userid"), "name", str(s, "name"), "role", str(s, "role"),
                        "auth", str(s, "auth")));
            }
        }
        return list;
    }

    private Object workList() {
        List<Object> list = new ArrayList<>();
        for (JsonObject s : staff.values()) {
            List<Object> work = new ArrayList<>();
            for (String type : WORK_TYPES) {
                work.add(obj("worktype", type, "worktarget", str(s.getAsJsonObject("worktargets"), type)));
            }
            list.add(obj("userid", str(s, "userid"), "name", str(s, "name"), "role", str(s, "role"), "worklist", work));
        }
        return list;
    }

    private Object setWork(JsonObject req) {
        JsonElement list = req.get("worklist");
        if (list == null || !list.isJsonArray()) {
            throw new ApiError("400", "缺少参数: worklist");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject targets = employee(need(item, "userid")).getAsJsonObject("worktargets");
            String type = need(item, "worktype");
            if (!targets.has(type)) {
                throw new ApiError("400", "工作类型无效: " + type);
            }
            targets.addProperty(type, item.has("worktarget") ? item.get("worktarget").getAsString() : "");
        }
        return null;
    }

    /** percent = work records in the range against the daily targets times the days of the range. */
    private Object workRecord(long begin, long end) {
        long days = Math.max(1, (end - begin + 86399) / 86400);
        List<Object> list = new ArrayList<>();
        for (JsonObject s : staff.values()) {
            long target = 0;
            for (String type : WORK_TYPES) {
                try {
                    target += Long.parseLong(str(s.getAsJsonObject("worktargets"), type).trim()) * days;
                } catch (NumberFormatException ex) {
                    // a blank target counts as 0
                }
            }
            long done = 0;
            for (Entry e : newestFirst(workRecords, begin, end)) {
                done += e.userid.equals(str(s, "userid")) ? 1 : 0;
            }
            list.add(obj("ID", str(s, "userid"), "name", str(s, "name"), "role", str(s, "role"),
                    "percent", String.valueOf(target > 0 ? Math.round(done * 100.0 / target) : 0)));
        }
        return list;
    }

    private Object workRecordDetail(JsonObject employee, long begin, long end) {
        List<Object> list = new ArrayList<>();
        for (Entry e : newestFirst(workRecords, begin, end)) {
            if (e.userid.equals(str(employee, "userid"))) {
                list.add(obj("time", String.valueOf(e.time), "worktype", e.worktype, "content", e.content));
            }
        }
        return obj("totalCount", String.valueOf(list.size()), "detailList", list);
    }

    private Object appointmentList(String status) {
        List<Object> list = new ArrayList<>();
        for (JsonObject o : appointments) {
            if (status.isEmpty() || str(o, "state").equals(status)) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject appointment(String id) {
        for (JsonObject o : appointments) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        throw new ApiError("404", "预约不存在: " + id);
    }

    private JsonObject employee(String id) {
        JsonObject s = staff.get(id);
        if (s == null) {
            throw new ApiError("404", "员工不存在: " + id);
        }
        return s;
    }

    private double fixedTotal() {
        double total = 0;
        for (JsonObject o : fixed) {
            total += Double.parseDouble(str(o, "ChargeMoney"));
        }
        return total;
    }

    private static double sum(List<Entry> entries, long begin, long end) {
        double total = 0;
        for (Entry e : newestFirst(entries, begin, end)) {
            total += Double.parseDouble(e.money);
        }
        return total;
    }

    /** The entries with begin <= time <= end, newest first. */
    private static List<Entry> newestFirst(List<Entry> entries, long begin, long end) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries) {
            if (e.time >= begin && e.time <= end) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingLong((Entry e) -> e.time).reversed());
        return list;
    }

    // ---- request fields ----

    static String need(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            throw new ApiError("400", "缺少参数: " + key);
        }
        return e.getAsString();
    }

    private static long time(JsonObject req, String key) {
        return number(req, key);
    }

    private static long number(JsonObject req, String key) {
        String v = need(req, key).trim();
        try {
            return v.contains(".") ? (long) Double.parseDouble(v) : Long.parseLong(v);
        } catch (NumberFormatException ex) {
            throw new ApiError("400", "参数格式错误: " + key);
        }
    }

    private static double money(JsonObject req, String key) {
        try {
            return Double.parseDouble(need(req, key).trim());
        } catch (NumberFormatException ex) {
            throw new ApiError("400", "金额格式错误: " + key);
        }
    }

    // ---- helpers ----

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static LocalDate dayOf(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(ZONE).toLocalDate();
    }

    private static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    private static long todayAt(String hhmm) {
        return LocalDate.now(ZONE).atTime(LocalTime.parse(hhmm)).atZone(ZONE).toEpochSecond();
    }

    /** An entry of the data file: "day" days from today at local time "at". */
    private static long timeOf(JsonElement e) {
        return LocalDate.now(ZONE).plusDays(e.getAsJsonObject().get("day").getAsInt())
                .atTime(LocalTime.parse(str(e, "at"))).atZone(ZONE).toEpochSecond();
    }
}
