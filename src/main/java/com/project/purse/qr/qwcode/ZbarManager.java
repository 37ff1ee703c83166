package com.project.purse.qr.qwcode;

/**
 * Wraps the native zbar decoder. The static block loads the library when the class is first used,
 * so decode can be called on any instance.
 */
public class ZbarManager
{

	static
	{
		// Fails with UnsatisfiedLinkError when the class loads if libzbar is not packaged for the
		// device ABI.
		System.loadLibrary("zbar");
	}

	/**
	 * 解码方法
	 * 
	 * @param data
	 *            相机预览帧数据
	 * @param width
	 *            相机预览窗口宽度
	 * @param height
	 *            相机预览窗口高度
	 * @param isCrop
	 *            是否区域识别
	 * @param x
	 *            左上角x坐标点
	 * @param y
	 *            左上角y坐标点
	 * @param cwidth
	 *            识别区域宽度
	 * @param cheight
	 *            识别区域高度
	 * @return 识别结果
	 */
	public native String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cwidth, int cheight);
}
