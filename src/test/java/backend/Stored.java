package backend;

import java.util.List;

import org.json.JSONObject;

/** What the stub backend keeps in memory, read back by tests. */
public class Stored {

	/** The feedback forms posted for an email, oldest first. */
	public static List<JSONObject> feedback(String email) {
		synchronized (Api.class) {
			return Api.feedbacks.get(email.toLowerCase());
		}
	}

	/** The Ghar Sabha registration posted for a number. */
	public static JSONObject gharSabha(String isdCode, String mobile) {
		synchronized (Api.class) {
			return Api.gharSabha.get(isdCode + "-" + mobile);
		}
	}
}
