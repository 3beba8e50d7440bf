/*
 * Part of the stand-in for the app's server (see StandInServer): the JSON paths (accounts,
 * sharing, activity banner, version, invite, uploads, blocking, "@"). Form params as the app's
 * HttpTask sends them; account, pwd and the shared numbers arrive RSA-encrypted.
 * Error codes: 1001 wrong password / unknown account, 1002 account already exists,
 * 1003 wrong or expired code, 1004 bad or missing token.
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class JsonPaths {

	static final String WRONG_PASSWORD = "1001";
	static final String ACCOUNT_EXISTS = "1002";
	static final String WRONG_CODE = "1003";
	static final String BAD_TOKEN = "1004";

	/** a code stays good this long */
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	JsonPaths(Store store) {
		this.store = store;
	}

	/** The reply body for a path, or null when the path is not one of these. */
	String handle(Request r) throws UnsupportedEncodingException {
		String p = r.path;
		synchronized (store) {
			if (p.equals("/code.do")) {
				return code(r);
			} else if (p.equals("/islegalcode.do")) {
				return isLegalCode(r);
			} else if (p.equals("/regist.do")) {
				return register(r);
			} else if (p.equals("/login.do")) {
				return login(r);
			} else if (p.equals("/repwd.do")) {
				return resetPassword(r);
			} else if (p.equals("/getActivity.do")) {
				return activity();
			} else if (p.equals("/newestversion.do")) {
				return newestVersion(r);
			} else if (p.equals("/get_invite_info.do")) {
				return inviteInfo();
			} else if (p.equals("/file/upload.do")) {
				return upload(r);
			} else if (p.equals("/api_storage.php")) {
				Request.Part part = r.files.get("filedata");
				return part == null ? "" : storeFile(part, r.param("fileext"));
			}
			// the rest need a login
			long uid = store.uidOf(r.param("token"));
			if (!isTokenPath(p)) {
				return null;
			}
			if (uid == 0) {
				return Json.fail(BAD_TOKEN).toString();
			}
			Store.Account account = store.accountsByUid.get(uid);
			if (p.equals("/logout.do")) {
				store.tokens.remove(r.param("token"));
			} else if (p.equals("/status/appguid.do")) {
				return Json.ok().put("isuse", followsACircle(uid) ? 1 : 0).toString();
			} else if (p.equals("/setAddressBookdevAuthorize.do")) {
				account.addressBook = new HashMap<String, String>(r.params);
			} else if (p.equals("/onekeyshare.do")) {
				Map<String, String> fields = new HashMap<String, String>(r.params);
				fields.put("nickname", URLDecoder.decode(r.params.containsKey("nickname") ? r.param("nickname") : "", "UTF-8"));
				fields.put("contact", decryptAll(r.param("contact"), "\r", account));
				fields.put("activity_contact", decryptAll(r.param("activity_contact"), "\r", account));
				store.records.add(new Store.Record("onekeyshare", uid, fields));
			} else if (p.equals("/at.do")) {
				Map<String, String> fields = new HashMap<String, String>(r.params);
				fields.put("accounts", decryptAll(r.param("accounts"), ",", null));
				store.records.add(new Store.Record("at", uid, fields));
			} else {
				// /share_record/add.do, /share_activity_success.do, /im/blocked.do: kept as sent
				store.records.add(new Store.Record(p, uid, new HashMap<String, String>(r.params)));
			}
			return Json.ok().toString();
		}
	}

	private static boolean isTokenPath(String p) {
		return p.equals("/logout.do") || p.equals("/status/appguid.do") || p.equals("/setAddressBookdevAuthorize.do")
				|| p.equals("/share_record/add.do") || p.equals("/share_activity_success.do")
				|| p.equals("/onekeyshare.do") || p.equals("/im/blocked.do") || p.equals("/at.do");
	}

	// ---- accounts ----

	/** Issues a six-digit code for the account and logs it (no SMS here). */
	private String code(Request r) {
		String phone = Rsa.decrypt(r.param("account"));
		if (phone == null) {
			return Json.fail(WRONG_PASSWORD).toString();
		}
		Store.Code c = new Store.Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + CODE_LIFE;
		store.codes.put(phone, c);
		System.out.println("[stand-in server] code for " + phone + ": " + c.code);
		return Json.ok().toString();
	}

	private boolean codeMatches(String phone, String code) {
		Store.Code c = phone == null ? null : store.codes.get(phone);
		return c != null && c.code.equals(code) && System.currentTimeMillis() < c.expires;
	}

	/** A right code for an existing account also logs it in (token and uid). */
	private String isLegalCode(Request r) {
		String phone = Rsa.decrypt(r.param("account"));
		if (!codeMatches(phone, r.param("smscode"))) {
			return Json.fail(WRONG_CODE).toString();
		}
		Store.Account a = store.accountsByPhone.get(phone);
		return a == null ? Json.ok().toString() : loggedIn(a);
	}

	private String register(Request r) {
		String phone = Rsa.decrypt(r.param("account"));
		String password = Rsa.decrypt(r.param("pwd"));
		if (phone == null || password == null) {
			return Json.fail(WRONG_PASSWORD).toString();
		}
		if (store.accountsByPhone.containsKey(phone)) {
			return Json.fail(ACCOUNT_EXISTS).toString();
		}
		if (!codeMatches(phone, r.param("smscode"))) {
			return Json.fail(WRONG_CODE).toString();
		}
		store.codes.remove(phone);
		Store.Account a = new Store.Account();
		a.uid = store.nextUid++;
		a.phone = phone;
		a.password = password;
		store.accountsByPhone.put(phone, a);
		store.accountsByUid.put(a.uid, a);
		return loggedIn(a);
	}

	private String login(Request r) {
		Store.Account a = store.accountsByPhone.get(Rsa.decrypt(r.param("account")));
		String password = Rsa.decrypt(r.param("pwd"));
		if (a == null || !a.password.equals(password)) {
			return Json.fail(WRONG_PASSWORD).toString();
		}
		return loggedIn(a);
	}

	private String resetPassword(Request r) {
		String phone = Rsa.decrypt(r.param("account"));
		String password = Rsa.decrypt(r.param("pwd"));
		Store.Account a = phone == null ? null : store.accountsByPhone.get(phone);
		if (a == null || password == null) {
			return Json.fail(WRONG_PASSWORD).toString();
		}
		if (!codeMatches(phone, r.param("smscode"))) {
			return Json.fail(WRONG_CODE).toString();
		}
		store.codes.remove(phone);
		a.password = password;
		return loggedIn(a);
	}

	private String loggedIn(Store.Account a) {
		return Json.ok().put("token", store.issueToken(a.uid)).put("uid", "" + a.uid).toString();
	}

	private boolean followsACircle(long uid) {
		for (Store.Circle c : store.circles.values()) {
			if (!c.deleted && c.followers.contains(uid)) {
				return true;
			}
		}
		return false;
	}

	/** Decrypts each value between separators; numbers also go to the account's contacts. */
	private static String decryptAll(String joined, String separator, Store.Account account) {
		StringBuilder sb = new StringBuilder();
		if (joined != null && joined.length() > 0) {
			for (String part : joined.split(separator)) {
				String plain = Rsa.decrypt(part.trim());
				if (plain == null) {
					continue;
				}
				if (account != null) {
					account.contacts.add(plain);
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(plain);
			}
		}
		return sb.toString();
	}

	// ---- things set by whoever runs the server ----

	private String activity() {
		String[] a = store.activity;
		if (a == null) {
			return Json.ok().put("available", 0).toString();
		}
		return Json.ok().put("available", 1).put("activity_id", Long.parseLong(a[0])).put("url", a[1]).put("picurl", a[2]).toString();
	}

	/** The stored version, or else the version the app says it runs. */
	private String newestVersion(Request r) {
		String[] v = store.newestVersion;
		if (v == null) {
			String ver = r.param("ver") == null ? "0" : r.param("ver");
			v = new String[] { ver, "" + r.longParam("ver", 0), "", "" };
		}
		return Json.ok().put("version_name", v[0]).put("version_code", Long.parseLong(v[1])).put("download_url", v[2])
				.put("desc", v[3]).toString();
	}

	private String inviteInfo() {
		String[] i = store.inviteInfo;
		if (i == null) {
			return "{\"result\":0}";
		}
		return Json.ok().put("title", i[0]).put("content", i[1]).put("url", i[2]).put("picurl", i[3]).toString();
	}

	// ---- uploads ----

	private String upload(Request r) {
		Request.Part part = r.files.get("file1");
		if (part == null) {
			return "{\"result\":0}";
		}
		String name = storeFile(part, r.param("fileext"));
		String url = "http://" + (r.host != null ? r.host : "localhost") + "/files/" + name;
		int[] size = imageSize(part.data);
		return Json.ok().put("picurl", url).put("smallpicurl", url).put("smallWidth", size[0])
				.put("smallHeight", size[1]).toString();
	}

	/** Keeps the bytes under a new name and returns the name. */
	private String storeFile(Request.Part part, String ext) {
		if (ext == null || ext.length() == 0) {
			int dot = part.fileName.lastIndexOf('.');
			ext = dot < 0 ? "bin" : part.fileName.substring(dot + 1);
		}
		String name = (store.nextFile++) + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "." + ext;
		store.files.put(name, part.data);
		return name;
	}

	/** Width and height of a JPEG/PNG/GIF, or 0, 0 when the bytes are no image. */
	private static int[] imageSize(byte[] data) {
		try {
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(in);
				return new int[] { reader.getWidth(0), reader.getHeight(0) };
			}
		} catch (Exception e) {
			// not an image
		}
		return new int[] { 0, 0 };
	}
}
