/*
 * Parses JSON into objects with fastjson and checks whether a parsed camera reply has the expected
 * message id and a zero return value. parseJson swallows any parse error and returns null, and
 * isValidResponse treats null as invalid.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.alibaba.fastjson.JSON;

public class JsonUtils {
	/**
	 * Returns null when fastjson throws for any reason.
	 */
	public static Object parseJson(String json, Class cs) {
		Object obj = null;
		try {
			// json转换成对象
			obj = parseJsonObject(json, cs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parseJsonObject(String json, Class cs) {
		return JSON.parseObject(json, cs);
	}
	
	/**
	 * 校验返回的消息是否有效
	 * @param result 返回的消息
	 * @param msgId 期望的消息id
	 * @return flag 校验结果(true或者false)
	 */
	public static boolean isValidResponse(Object result, int msgId) {
		boolean flag = false;
		if (result != null) {
			try {
				// Any non-null result that is not a ReceiveMsg counts as valid.
				if (result instanceof ReceiveMsg) {
					ReceiveMsg msg = (ReceiveMsg) result;
					// Rejects the reply when rval is non-zero or msg_id differs, e.g. rval 0 with
					// msg_id 3 fails when 2 was expected.
					if (msg.getRval() != 0 || msg.getMsg_id() != msgId) {
						// A return value of -4 also starts an asynchronous connection check before
						// the reply is rejected.
						if (msg.getRval() == -4) {
							CameraControl.getInstance().checkConnectionAsync(null);
						}
						return flag;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}
}
