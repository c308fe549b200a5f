/*
 * Stand-in for the meeting web service (not the real service): the DES text encryption its
 * answers use, the counterpart of the app's utils.DecryptUtils. Text is encrypted with
 * DES/ECB/PKCS5Padding under the first 8 bytes (UTF-8) of the key and sent as standard Base64.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class Des {
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private Des() {
	}

	/** A fresh 8-character key, one per login answer. */
	static String newKey() {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	/** Base64 of the DES cipher text of plain under key (at least 8 bytes long). */
	public static String encrypt(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("DES encryption failed", e);
		}
	}

	/**
	 * The host part of a meeting link as the app's FromBrowsEvent reads it: URL-safe Base64 of
	 * "cipher%%key%%stamp", where cipher is {@link #encrypt} of {"username", "pCode", "type"}
	 * (username URL-encoded) under a fresh key.
	 */
	public static String linkHost(String username, String pCode) {
		try {
			JSONObject json = new JSONObject();
			json.put("username", URLEncoder.encode(username, "UTF-8"));
			json.put("pCode", pCode);
			json.put("type", "0");
			String key = newKey();
			String plain = encrypt(json.toString(), key) + "%%" + key + "%%" + System.currentTimeMillis();
			return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
