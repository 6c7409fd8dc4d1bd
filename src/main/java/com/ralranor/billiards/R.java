package com.ralranor.billiards;

/**
 * 说明：一般R.java文件用来记录各种程序数据
 */ 
public final class R {
	
	public static final class mipmap {
        //程序应用的图标  -  应用程序存储路径 /res/mipmap/ic_launcher.png
		public static final int ic_launcher=0x7f010000; 
      }
	
	public static final class string {
		//程序应用的名字 -  应用程序描述文件 /res/values/strings.xml
        public static final int app_name=0x7f020000;
        public static final int done=0x7f020001;
        public static final int go=0x7f020002;
        public static final int next=0x7f020003;
        public static final int search=0x7f020004;
        public static final int send=0x7f020005;
      }
}
