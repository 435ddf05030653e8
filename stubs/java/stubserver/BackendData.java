// Stand-in for the app's backend: the shape of its seeded state (stubs/backend-data.json).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the backend stand-in (see StubServer), in the shape of stubs/backend-data.json.
 * JSON names = field names.
 */
class BackendData {
	String CodeUrl = "";
	List<User> users = new ArrayList<User>();
	List<Device> devices = new ArrayList<Device>();
	List<Request> requests = new ArrayList<Request>();
	List<ThirdBinding> thirdParties = new ArrayList<ThirdBinding>();
	List<MessageType> messageTypes = new ArrayList<MessageType>();
	List<Reading> readings = new ArrayList<Reading>();
	List<StepRecord> steps = new ArrayList<StepRecord>();
	List<JsonObject> places = new ArrayList<JsonObject>();

	static class User {
		int UserId;
		String LoginName, Password, Username, Email = "", CellPhone = "", Avatar = "", Timezone = "";
		/** Devices bound to the user (administered or granted). */
		List<Integer> Devices = new ArrayList<Integer>();
	}

	static class Device {
		int DeviceId;
		String SerialNumber, DeviceModel, DeviceName, Timezone = "";
		/** Device-login account; null when the device has none. */
		String LoginName, Password;
		/** null when the device needs no security code. */
		String SecurityCode;
		/** 0 when the device has no admin. */
		int AdminId;
		boolean NeedPhone, Offline;
		List<Friend> Friends = new ArrayList<Friend>();
		/** CmdCode → the current value: seeded, then the Params of the last SendCommand. */
		Map<String, String> Commands = new HashMap<String, String>();
	}

	static class Friend {
		String IMEI, Name, CreateTime;
	}

	static class Request {
		int RequestId, DeviceId, ApplicantId, Status;
		String RelationName, CreateTime;
	}

	/** An identity bound to a user, or to a device's own account when DeviceId is not 0. */
	static class ThirdBinding {
		int ThirdType, UserId, DeviceId;
		String ThirdID, ThirdName, ThirdImg;
	}

	static class MessageType {
		int UserId;
		String DataCode, Exception;
		List<Message> Messages = new ArrayList<Message>();
	}

	static class Message {
		String Message, CreateTime;
	}

	/** A health reading; Kind is Heart, Sleep, BloodPressure or BloodSugar; LastUpdate is UTC. */
	static class Reading {
		int DeviceId;
		String Kind;
		int Heartbeat, Systolic, Diastolic, Minutes;
		double BloodSugar;
		String SleepType, LastUpdate;
	}

	/** Steps counted by the device with that IMEI up to Time (local, "yyyy-MM-dd HH:mm:ss"). */
	static class StepRecord {
		String Imei, Time;
		int Step;
	}
}
