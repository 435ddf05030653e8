// Stand-in for the app's backend and the address search (see the class comment below).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.BackendData.Device;
import stubserver.BackendData.Friend;
import stubserver.BackendData.Message;
import stubserver.BackendData.MessageType;
import stubserver.BackendData.Reading;
import stubserver.BackendData.Request;
import stubserver.BackendData.StepRecord;
import stubserver.BackendData.ThirdBinding;
import stubserver.BackendData.User;

/**
 * Stand-in for the app's backend (the real one commands watches, so it is not rebuilt) and for
 * the address search (Baidu's place suggestion). Answers POST /<Method> with JSON
 * {"State":int,"Message":str,...} and GET /place/v2/suggestion, from in-memory state seeded from
 * stubs/backend-data.json (property caringstar.stub.data) and from the request, and GET
 * /push?alias=<UserId> (the push stand-in's poll: the messages waiting for that user, each once).
 * Listens on 127.0.0.1, port from property caringstar.stub.port (default 8686). SMS codes are "sent" by
 * printing them.
 */
public class StubServer {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static StubServer instance;
	/** The methods that check the Token. */
	private static final Set<String> CHECKED = new HashSet<String>(Arrays.asList("ChangePassword", "CheckDevice",
			"CheckSecurityCode", "AddDevice", "DeviceList", "RequestList", "Process", "DeviceFriends", "RemoveDeviceFriends",
			"ExceptionTypeList", "ExceptionMessageList", "GetHealth", "GetStepsForDay", "UserInfo", "EditUserInfo", "SendCommand"));

	private static BackendData data;
	/** token → "U<UserId>" or "D<DeviceId>" */
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	/** "<UserId>:<DeviceId>" of security codes entered right */
	private static final Set<String> unlocked = new HashSet<String>();
	/** push alias (a user id) → messages not yet fetched at GET /push */
	private static final Map<String, List<String>> pushes = new HashMap<String, List<String>>();
	/** path → PNG of the uploaded head images */
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private final HttpServer server;

	private StubServer(HttpServer server) {
		this.server = server;
	}

	public static void main(String[] args) {
		start();
		System.out.println("Stub backend on http://127.0.0.1:" + instance.server.getAddress().getPort() + "/");
	}

	/** Starts the server once per JVM (later calls return the running one). */
	public static synchronized StubServer start() {
		if (instance == null) {
			reset();
			int port = Integer.parseInt(System.getProperty("caringstar.stub.port", "8686"));
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				server.createContext("/", StubServer::handle);
				server.start();
				instance = new StubServer(server);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	/** Reloads the state from the seed file; forgets tokens, SMS codes and entered security codes. */
	public static synchronized void reset() {
		try {
			String json = new String(Files.readAllBytes(Paths.get(System.getProperty("caringstar.stub.data", "stubs/backend-data.json"))), StandardCharsets.UTF_8);
			data = new Gson().fromJson(json, BackendData.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tokens.clear();
		smsCodes.clear();
		unlocked.clear();
		images.clear();
		pushes.clear();
	}

	/** The last SMS code "sent" to the phone, or null. */
	public static synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Params of the last SendCommand with that CmdCode to the device (DeviceList gives them too), or null. */
	public static synchronized String commandParams(int deviceId, String cmdCode) {
		Device d = device(deviceId);
		return d == null ? null : d.Commands.get(cmdCode);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (images.containsKey(path)) {
			reply(exchange, "image/png", images.get(path));
			return;
		}
		String answer;
		try {
			if (path.equals("/place/v2/suggestion")) {
				answer = places(exchange.getRequestURI().getRawQuery()).toString();
			} else if (path.equals("/push")) {
				List<String> waiting = pushes.remove(param(exchange.getRequestURI().getRawQuery(), "alias"));
				answer = new Gson().toJson(waiting == null ? new ArrayList<String>() : waiting);
			} else {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JsonElement parsed = body.isBlank() ? null : JsonParser.parseString(body);
				JsonObject req = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
				answer = call(path.substring(1), req).toString();
			}
		} catch (RuntimeException e) {
			answer = state(500, "Bad request: " + e).toString();
		}
		reply(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JsonObject call(String method, JsonObject req) {
		switch (method) {
		case "Login": return login(req);
		case "ValidateThirdModel": return validateThird(req);
		case "SendSMSCode": return sendSmsCode(req);
		case "RegisterNeedSMSCode": return register(req);
		case "ChangePasswordNeedSMSCode": return changePasswordWithCode(req);
		case "BindThirdParty": return bindThirdParty(req);
		case "UnBindThirdParty": return unbindThirdParty(req);
		}
		if (!CHECKED.contains(method)) {
			return state(404, "Unknown method " + method);
		}
		if (!tokens.containsKey(str(req, "Token"))) {
			return state(1500, "Invalid token, please log in again");
		}
		switch (method) {
		case "ChangePassword": return changePassword(req);
		case "CheckDevice": return checkDevice(req);
		case "CheckSecurityCode": return checkSecurityCode(req);
		case "AddDevice": return addDevice(req);
		case "DeviceList": return deviceList(req);
		case "RequestList": return requestList(req);
		case "Process": return process(req);
		case "DeviceFriends": return deviceFriends(req);
		case "RemoveDeviceFriends": return removeDeviceFriends(req);
		case "ExceptionTypeList": return exceptionTypeList(req);
		case "ExceptionMessageList": return exceptionMessageList(req);
		case "GetHealth": return getHealth(req);
		case "GetStepsForDay": return getStepsForDay(req);
		case "UserInfo": return userInfo(req);
		case "EditUserInfo": return editUserInfo(req);
		case "SendCommand": return sendCommand(req);
		default: return state(404, "Unknown method " + method);
		}
	}

	// ---- accounts

	private static JsonObject login(JsonObject req) {
		String name = str(req, "Name"), pass = str(req, "Pass");
		User u = userByLoginName(name);
		if (u != null) {
			return u.Password.equals(pass) ? userLogin(u) : state(1003, "Wrong password");
		}
		for (Device d : data.devices) {
			if (d.LoginName != null && d.LoginName.equals(name)) {
				return d.Password.equals(pass) ? deviceLogin(d) : state(1003, "Wrong password");
			}
		}
		return state(1000, "Account does not exist");
	}

	private static JsonObject deviceLogin(Device d) {
		JsonObject item = new JsonObject();
		item.addProperty("DeviceId", d.DeviceId);
		item.addProperty("DeviceName", d.DeviceName);
		item.addProperty("LoginName", d.LoginName);
		item.addProperty("Timezone", d.Timezone);
		JsonObject o = ok();
		o.addProperty("AccessToken", token("D" + d.DeviceId));
		o.addProperty("LoginType", 1);
		o.add("Item", item);
		return o;
	}

	private static JsonObject validateThird(JsonObject req) {
		ThirdBinding b = binding(num(req, "ThirdType"), str(req, "ThirdID"));
		if (b == null || (user(b.UserId) == null && device(b.DeviceId) == null)) {
			return state(1702, "Third-party account not bound");
		}
		JsonObject o = b.DeviceId != 0 ? deviceLogin(device(b.DeviceId)) : userLogin(user(b.UserId));
		JsonObject third = new JsonObject();
		third.addProperty("ThirdType", b.ThirdType);
		third.addProperty("ThirdName", b.ThirdName);
		third.addProperty("ThirdID", b.ThirdID);
		third.addProperty("ThirdImg", b.ThirdImg);
		o.add("ThirdParty", third);
		return o;
	}

	private static JsonObject sendSmsCode(JsonObject req) {
		String phone = str(req, "Phone");
		int sense = num(req, "VildateSence");
		if (phone == null || phone.isEmpty()) {
			return state(1000, "Phone number missing");
		}
		if (sense == 1 && userByLoginName(phone) != null) {
			return state(1001, "Phone number already registered");
		}
		if (sense == 2 && userByLoginName(phone) == null) {
			return state(1000, "Phone number not registered");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok();
	}

	private static JsonObject register(JsonObject req) {
		String loginName = str(req, "LoginName");
		if (loginName == null || str(req, "SMSCode") == null || !str(req, "SMSCode").equals(smsCodes.get(loginName))) {
			return state(1002, "Wrong verification code");
		}
		if (userByLoginName(loginName) != null) {
			return state(1001, "Account already exists");
		}
		User u = new User();
		for (User other : data.users) {
			u.UserId = Math.max(u.UserId, other.UserId);
		}
		u.UserId++;
		u.LoginName = loginName;
		u.CellPhone = loginName;
		u.Username = str(req, "Username");
		u.Password = str(req, "Password");
		data.users.add(u);
		JsonObject o = ok();
		o.add("User", userItem(u));
		o.addProperty("AccessToken", token("U" + u.UserId));
		return o;
	}

	private static JsonObject changePassword(JsonObject req) {
		int id = num(req, "Id");
		String oldPass = str(req, "OldPass"), newPass = str(req, "NewPass");
		if (num(req, "LoginType") == 1) {
			Device d = device(id);
			if (d == null || d.Password == null) {
				return state(1000, "Account does not exist");
			}
			if (!d.Password.equals(oldPass)) {
				return state(1004, "Old password is wrong");
			}
			d.Password = newPass;
			return ok();
		}
		User u = user(id);
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		if (!u.Password.equals(oldPass)) {
			return state(1004, "Old password is wrong");
		}
		u.Password = newPass;
		return ok();
	}

	private static JsonObject changePasswordWithCode(JsonObject req) {
		String loginName = str(req, "LoginName");
		if (loginName == null || str(req, "SMSCode") == null || !str(req, "SMSCode").equals(smsCodes.get(loginName))) {
			return state(1002, "Wrong verification code");
		}
		User u = userByLoginName(loginName);
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		u.Password = str(req, "NewPass");
		return ok();
	}

	private static JsonObject bindThirdParty(JsonObject req) {
		User u = userByLoginName(str(req, "LoginName"));
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		if (!u.Password.equals(str(req, "Password"))) {
			return state(1003, "Wrong password");
		}
		ThirdBinding b = binding(num(req, "ThirdType"), str(req, "ThirdID"));
		if (b == null) {
			b = new ThirdBinding();
			data.thirdParties.add(b);
		}
		b.UserId = u.UserId;
		b.ThirdType = num(req, "ThirdType");
		b.ThirdID = str(req, "ThirdID");
		b.ThirdName = str(req, "ThirdName");
		b.ThirdImg = str(req, "ThirdImg");
		return ok();
	}

	/** Its model carries no Token; a user's binding must belong to UserID, a device's goes by the identity. */
	private static JsonObject unbindThirdParty(JsonObject req) {
		ThirdBinding b = binding(num(req, "ThirdType"), str(req, "ThirdID"));
		if (b == null || (b.DeviceId == 0 && b.UserId != num(req, "UserID"))) {
			return state(1702, "Third-party account not bound to this user");
		}
		data.thirdParties.remove(b);
		return ok();
	}

	private static JsonObject userInfo(JsonObject req) {
		User u = user(num(req, "UserId"));
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		JsonObject info = new JsonObject();
		info.addProperty("UserId", u.UserId);
		info.addProperty("Username", u.Username);
		info.addProperty("LoginName", u.LoginName);
		info.addProperty("Email", u.Email);
		info.addProperty("CellPhone", u.CellPhone);
		info.addProperty("Avatar", u.Avatar);
		JsonObject o = ok();
		o.add("UserInfo", info);
		return o;
	}

	private static JsonObject editUserInfo(JsonObject req) {
		User u = user(num(req, "UserId"));
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		String username = str(req, "Username");
		for (User other : data.users) {
			if (other != u && username != null && username.equals(other.Username)) {
				return state(3800, "User name already taken");
			}
		}
		if (username != null) u.Username = username;
		if (str(req, "Email") != null) u.Email = str(req, "Email");
		if (str(req, "CellPhone") != null) u.CellPhone = str(req, "CellPhone");
		if (str(req, "Avatar") != null && !str(req, "Avatar").isEmpty()) {
			// the uploaded Base64 picture is kept and served at this address
			String path = "/avatar/" + u.UserId + ".png";
			images.put(path, Base64.getMimeDecoder().decode(str(req, "Avatar")));
			u.Avatar = "http://localhost:" + instance.server.getAddress().getPort() + path;
		}
		return ok();
	}

	// ---- devices

	private static JsonObject checkDevice(JsonObject req) {
		Device d = deviceBySerial(str(req, "SerialNumber"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		int userId = num(req, "UserId");
		User u = user(userId);
		JsonObject o;
		if (u != null && u.Devices.contains(d.DeviceId)) {
			o = state(1102, "You already have this device");
		} else if (d.SecurityCode != null && !unlocked.contains(userId + ":" + d.DeviceId)) {
			o = state(3900, "Security code needed");
		} else if (d.AdminId != 0) {
			o = state(1107, "Device has an admin; a request will be sent");
		} else {
			o = ok();
		}
		o.addProperty("DeviceId", d.DeviceId);
		o.addProperty("DeviceModel", d.DeviceModel);
		o.addProperty("NeedPhone", d.NeedPhone);
		return o;
	}

	private static JsonObject checkSecurityCode(JsonObject req) {
		Device d = device(num(req, "DeviceId"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		if (d.SecurityCode != null && !d.SecurityCode.equals(str(req, "SecurityCode"))) {
			return state(3901, "Wrong security code");
		}
		unlocked.add(num(req, "UserId") + ":" + d.DeviceId);
		JsonObject o = ok();
		o.addProperty("CheckState", d.AdminId != 0 ? 1107 : 0);
		return o;
	}

	private static JsonObject addDevice(JsonObject req) {
		User u = user(num(req, "UserId"));
		Device d = device(num(req, "DeviceId"));
		if (u == null) {
			return state(1000, "Account does not exist");
		}
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		if (u.Devices.contains(d.DeviceId)) {
			return state(1102, "You already have this device");
		}
		if (d.SecurityCode != null && !unlocked.contains(u.UserId + ":" + d.DeviceId)) {
			return state(3900, "Security code needed");
		}
		if (d.AdminId == 0) {
			d.AdminId = u.UserId;
			u.Devices.add(d.DeviceId);
		} else {
			Request r = new Request();
			for (Request other : data.requests) {
				r.RequestId = Math.max(r.RequestId, other.RequestId);
			}
			r.RequestId++;
			r.DeviceId = d.DeviceId;
			r.ApplicantId = u.UserId;
			r.RelationName = str(req, "RelationName");
			r.CreateTime = LocalDateTime.now().format(TIME);
			data.requests.add(r);
			push(d.AdminId, u.Username + " asks to follow " + d.DeviceName);
		}
		JsonObject o = ok();
		o.addProperty("DeviceCount", u.Devices.size());
		return o;
	}

	private static JsonObject deviceList(JsonObject req) {
		JsonArray items = new JsonArray();
		if (num(req, "LoginType") == 1) {
			Device d = device(num(req, "DeviceId"));
			if (d != null) {
				items.add(deviceItem(d));
			}
		} else {
			User u = user(num(req, "UserId"));
			if (u != null) {
				for (int id : u.Devices) {
					items.add(deviceItem(device(id)));
				}
			}
		}
		return items.size() == 0 ? state(100, "No devices") : items(items);
	}

	private static JsonObject requestList(JsonObject req) {
		int userId = num(req, "UserId");
		JsonArray items = new JsonArray();
		for (Request r : data.requests) {
			Device d = device(r.DeviceId);
			if (d != null && d.AdminId == userId) {
				User applicant = user(r.ApplicantId);
				JsonObject item = new JsonObject();
				item.addProperty("RequestId", r.RequestId);
				item.addProperty("DeviceId", r.DeviceId);
				item.addProperty("DeviceName", d.DeviceName);
				item.addProperty("ApplicantName", applicant == null ? "" : applicant.Username);
				item.addProperty("RelationName", r.RelationName);
				item.addProperty("CreateTime", r.CreateTime);
				item.addProperty("Status", r.Status);
				items.add(item);
			}
		}
		return items.size() == 0 ? state(100, "No requests") : items(items);
	}

	private static JsonObject process(JsonObject req) {
		Request r = null;
		for (Request each : data.requests) {
			if (each.RequestId == num(req, "RequestId")) {
				r = each;
			}
		}
		if (r == null) {
			return state(100, "No such request");
		}
		int type = num(req, "TypeId");
		if (type == 3) {
			data.requests.remove(r);
			return ok();
		}
		if (type != 1 && type != 2) {
			return state(400, "Unknown TypeId " + type);
		}
		if (r.Status != 0) {
			return state(4500, "This request has already been processed");
		}
		r.Status = type;
		User applicant = user(r.ApplicantId);
		if (type == 1 && applicant != null && !applicant.Devices.contains(r.DeviceId)) {
			applicant.Devices.add(r.DeviceId);
		}
		if (type == 1) {
			push(r.ApplicantId, "Your request to follow " + device(r.DeviceId).DeviceName + " was agreed");
		}
		return ok();
	}

	private static JsonObject deviceFriends(JsonObject req) {
		Device d = device(num(req, "DeviceId"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		if (d.Friends.isEmpty()) {
			return state(100, "No friends");
		}
		JsonObject o = ok();
		o.add("List", new Gson().toJsonTree(d.Friends));
		return o;
	}

	private static JsonObject removeDeviceFriends(JsonObject req) {
		Device d = device(num(req, "DeviceId"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		for (Iterator<Friend> it = d.Friends.iterator(); it.hasNext();) {
			if (it.next().IMEI.equals(str(req, "FriendImei"))) {
				it.remove();
				return ok();
			}
		}
		return state(100, "No such friend");
	}

	private static JsonObject sendCommand(JsonObject req) {
		Device d = device(num(req, "DeviceId"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		if (d.Offline) {
			return state(1800, "Device is offline");
		}
		d.Commands.put(str(req, "CmdCode"), str(req, "Params"));
		return ok();
	}

	// ---- messages and health

	private static JsonObject exceptionTypeList(JsonObject req) {
		JsonArray items = new JsonArray();
		for (MessageType t : data.messageTypes) {
			if (t.UserId == num(req, "UserId")) {
				JsonObject item = new JsonObject();
				item.addProperty("DataCode", t.DataCode);
				item.addProperty("Exception", t.Exception);
				item.addProperty("Count", t.Messages.size());
				items.add(item);
			}
		}
		return items.size() == 0 ? state(100, "No messages") : items(items);
	}

	private static JsonObject exceptionMessageList(JsonObject req) {
		JsonArray items = new JsonArray();
		for (MessageType t : data.messageTypes) {
			if (t.UserId == num(req, "UserId") && t.DataCode.equals(str(req, "DataCode"))) {
				for (Message m : t.Messages) {
					items.add(new Gson().toJsonTree(m));
				}
			}
		}
		return items.size() == 0 ? state(100, "No messages") : items(items);
	}

	private static JsonObject getHealth(JsonObject req) {
		Device d = device(num(req, "DeviceId"));
		if (d == null) {
			return state(1101, "Device does not exist");
		}
		String start = str(req, "StartTime"), end = str(req, "EndTime");
		JsonObject o = ok();
		for (String kind : new String[] { "Heart", "Sleep", "BloodPressure", "BloodSugar" }) {
			JsonArray list = new JsonArray();
			for (Reading r : data.readings) {
				if (r.DeviceId == d.DeviceId && r.Kind.equals(kind) && inRange(r.LastUpdate, start, end)) {
					JsonObject item = new Gson().toJsonTree(r).getAsJsonObject();
					item.remove("DeviceId");
					item.remove("Kind");
					list.add(item);
				}
			}
			o.add(kind + "Items", list);
		}
		return o;
	}

	private static JsonObject getStepsForDay(JsonObject req) {
		String imei = str(req, "Imei");
		if (deviceBySerial(imei) == null) {
			return state(1101, "Device does not exist");
		}
		int steps = 0;
		for (StepRecord s : data.steps) {
			if (s.Imei.equals(imei) && inRange(s.Time, str(req, "StartDate"), str(req, "EndDate"))) {
				steps += s.Step;
			}
		}
		JsonObject o = ok();
		o.addProperty("Step", steps);
		return o;
	}

	// ---- address search (Baidu place-suggestion form)

	private static JsonObject places(String rawQuery) {
		// Only query is read; the region, ak and output parameters that Baidu's suggestion service
		// takes are ignored, so every region gets the same matches.
		String query = param(rawQuery, "query");
		JsonArray result = new JsonArray();
		for (JsonObject place : data.places) {
			String name = place.get("name").getAsString().toLowerCase(Locale.ROOT);
			if (!query.isEmpty() && name.contains(query.toLowerCase(Locale.ROOT))) {
				result.add(place.deepCopy());
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("message", "ok");
		o.add("result", result);
		return o;
	}

	// ---- helpers

	/** The decoded value of the query's parameter, or "". */
	private static String param(String rawQuery, String name) {
		String value = "";
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith(name + "=")) {
					value = URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return value;
	}

	private static void push(int userId, String message) {
		pushes.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<String>()).add(message);
	}

	private static JsonObject userLogin(User u) {
		JsonObject o = ok();
		o.addProperty("AccessToken", token("U" + u.UserId));
		o.addProperty("LoginType", 0);
		o.add("Item", userItem(u));
		return o;
	}

	private static JsonObject userItem(User u) {
		JsonObject item = new JsonObject();
		item.addProperty("UserId", u.UserId);
		item.addProperty("Username", u.Username);
		item.addProperty("LoginName", u.LoginName);
		item.addProperty("Avatar", u.Avatar);
		item.addProperty("CodeUrl", data.CodeUrl);
		item.addProperty("Email", u.Email);
		item.addProperty("Timezone", u.Timezone);
		item.addProperty("DeviceCount", u.Devices.size());
		return item;
	}

	private static JsonObject deviceItem(Device d) {
		JsonObject item = new JsonObject();
		item.addProperty("DeviceId", d.DeviceId);
		item.addProperty("DeviceName", d.DeviceName);
		item.addProperty("SerialNumber", d.SerialNumber);
		item.addProperty("DeviceModel", d.DeviceModel);
		item.add("Commands", new Gson().toJsonTree(d.Commands));
		return item;
	}

	private static String token(String account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	private static boolean inRange(String time, String start, String end) {
		return time != null && start != null && end != null && time.compareTo(start) >= 0 && time.compareTo(end) <= 0;
	}

	private static User user(int id) {
		for (User u : data.users) {
			if (u.UserId == id) return u;
		}
		return null;
	}

	private static User userByLoginName(String name) {
		for (User u : data.users) {
			if (u.LoginName.equals(name)) return u;
		}
		return null;
	}

	private static Device device(int id) {
		for (Device d : data.devices) {
			if (d.DeviceId == id) return d;
		}
		return null;
	}

	private static Device deviceBySerial(String serial) {
		for (Device d : data.devices) {
			if (d.SerialNumber.equals(serial)) return d;
		}
		return null;
	}

	private static ThirdBinding binding(int type, String id) {
		for (ThirdBinding b : data.thirdParties) {
			if (b.ThirdType == type && b.ThirdID.equals(id)) return b;
		}
		return null;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static int num(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
	}

	private static JsonObject state(int state, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("State", state);
		o.addProperty("Message", message);
		return o;
	}

	private static JsonObject ok() {
		return state(0, "OK");
	}

	private static JsonObject items(JsonArray items) {
		JsonObject o = ok();
		o.add("Items", items);
		return o;
	}
}
