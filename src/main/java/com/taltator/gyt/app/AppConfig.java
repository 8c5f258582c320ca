package com.taltator.gyt.app;

public class AppConfig {
	public static final String MSG_NO_NETWORK = "网络不可用，请检查网络设置";
	// The page the app opens after logging in.
	public static final String HOME_URL = "https://api.example/index.htm";
	public static final String HOME_TITLE = "首页";
}
