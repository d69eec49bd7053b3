package com.torvirex.chinaonekey.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 上报接口 (ylt-v2/message/add) 的请求加密: 用服务端 RSA 公钥 (1024 位, PKCS#1 填充)
 * 按 117 字节分段加密, 各段密文相接后 Base64 (不换行).
 */
public class RSAUtils {
	/** 服务端公钥 (X.509, Base64) */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/tBlAdZkaeMkROL0kxrU3rH09GTL7NEXbTOSG+d8RSc9Eu1P0lU4vtdhN4/cGHthosTcTiBXsHTyfB0JQbC8ToSWnH5CnvsRLGq4El5C3E+K/nkU9lcWjv0IjJQI5B+t+2FhmoRil8x0wOS7q5g30+nqW0KbjxDHv4kY2f8C52wIDAQAB";
	/** 1024 位密钥每段明文最多 117 字节 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/** 加密失败返回 null */
	public static String encryptedData(String data) {
		try {
			// The key is parsed again on every call.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// Null data throws here and, like any other failure, gives null.
			byte[] bytes = data.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 117 = 128 - 11: a 1024-bit key gives 128-byte blocks, and PKCS#1 padding takes 11
			// bytes of each. For example, 300 bytes split into 117 + 117 + 66, encrypt to 384
			// bytes, and encode as 512 Base64 characters.
			for (int offset = 0; offset < bytes.length; offset += MAX_ENCRYPT_BLOCK) {
				out.write(cipher.doFinal(bytes, offset, Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset)));
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
