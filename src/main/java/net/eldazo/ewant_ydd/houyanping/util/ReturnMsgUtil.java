/*
 * Maps server return codes -1 to 7 to the Chinese message shown to the user. Any other code yields
 * an empty string.
 */
package net.eldazo.ewant_ydd.houyanping.util;

public class ReturnMsgUtil {
	public static String getReturnMsg(int returnCode) {
		String msg = "";
		switch (returnCode) {
		case -1:
			msg = "系统异常，请重试";// 系统异常，请重试
			break;
		case 0:
			msg = "成功";
			break;
		case 1:
			msg = "用户名已存在";
			break;
		case 2:
			msg = "用户名错误";
			break;
		case 3:
			msg = "密码错误";
			break;
		case 4:
			msg = "对不起，您已在别处登录";
			break;
		case 5:
			msg = "手机验证码不正确";
			break;
		case 6:
			msg = "密码与确认密码不一致";
			break;
		case 7:
			msg = "原密码不正确";
			break;
		}
		return msg;
	}
}
