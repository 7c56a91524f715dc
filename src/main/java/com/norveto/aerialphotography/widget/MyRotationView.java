package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.StyleableIds;
import com.norveto.aerialphotography.ui.FileUtils;

/**
 * Draws its images rotated about a common centre into an offscreen buffer, adds an icon chosen by
 * type, then scales the result to the view.
 */
public class MyRotationView extends View {
	
	/*
	 * 0.photo, 1.video, 2.remote, 3.local presets
	 */
	private int type ;
	
	/**
	 * These bitmaps are static and shared by every instance; each is decoded only while it is
	 * still null.
	 */
	public static Bitmap photoIcon;
	public static Bitmap videoIcon;
	public static Bitmap remoteIcon;
	public static Bitmap localIcon;
	
	PaintFlagsDrawFilter drawFilter;
	private Paint paint ;
	private Bitmap[] images;
	private Context context;
	private Canvas canvas;
	private float margin = 40.0f;
	private volatile boolean busy = false;
	
	private final float scale = (0.5f);
	
	private int viewWidth = 0;
    private int viewHeight = 0;
	private int centerX = 0;
	private int centerY = 0;
	
	//logo的drawable资源id
	private int logoResId = 0;

	/**
	 * On a tie this returns b.
	 */
	public static int min(int a, int b) {
		return a >= b ? b : a;
	}

	// 对每个item旋转的角度的初始值(以顺时针为正方向)
	private float startDegrees = 0f;

	// 每个item之间的角度
	private float angleStep = 20f;
	
	//缓冲区的图片,作画布
	public Bitmap buffer;
	private int diameter = 0;
	
	public static Bitmap logoBitmap;

	public MyRotationView(Context context) {
		super(context);
		this.context = context;
		loadBitmaps(R.drawable.logo_pic);
	}

	public MyRotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = this.context.obtainStyledAttributes(attrs,
				StyleableIds.myRoute);
		// Attributes are read by position, so these indices must follow the order of
		// StyleableIds.myRoute.
		startDegrees = ta.getFloat(0, 0f);
		angleStep = ta.getFloat(1, 20f);
		logoResId = ta.getResourceId(2, R.drawable.logo_pic);
		type = ta.getInteger(3 , 0);
		ta.recycle();

		loadBitmaps(logoResId);
	}

	private void loadBitmaps(int logoResId) {
		try {
			// All three slots point at the same static logoBitmap.
			images = new Bitmap[3];
			if(logoBitmap == null){
				logoBitmap = BitmapFactory.decodeResource(context.getResources(),
					logoResId);
			}
			images[0] = logoBitmap;
			images[1] = logoBitmap;
			images[2] = logoBitmap;
			
			if(photoIcon == null){
				photoIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.photo_);
			}
			
			if(videoIcon == null){
				videoIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.video_);
			}
			
			if(remoteIcon == null){
				remoteIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_remote_push);
			}
			
			if(localIcon == null){
				localIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.btn_local_normal);
			}
			
			// 减少锯齿
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
			paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
			margin = getResources().getDimension(R.dimen.view_magin);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 根据图片初始化画布区域
	 */
	private void createBuffer() {
		// Each instance has its own buffer, so recycling it here affects no other view.
		if (buffer != null && !buffer.isRecycled()) {
			buffer.recycle();
		}
		buffer = null;
		// 获取最大的图片外接圆的直径
		diameter = getMaxDiameter();
		// 创建画布
		buffer = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		canvas.setDrawFilter(drawFilter);
	}

	/**
	 * 获得最大的图片外接圆
	 */
	private int getMaxDiameter() {
		int length = images.length;
		int max = 0;
		int k = FileUtils.getDefaultBitmap().getWidth();
		try {
			for (int i = 0; i < length; i++) {
				// 先剪裁成正方形
				Bitmap b = cropThumbnail(images[i], k);
				images[i] = b;
				int width = b.getWidth();
				int height = b.getHeight();
				// The diagonal is used so an image still fits in the buffer at any rotation.
				int r = (int) Math.sqrt(width * width + height * height);
				if (r > max) {
					max = r;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (min(min(viewWidth, viewHeight), max) + 20);
	}

	/**
	 * zooms in or out the bitmap
	 * 
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
		int width = 0;
		int height = 0;
		Matrix matrix = null;
		Bitmap scaledBitmap = bitmap;
		try {
			// 获得图片的宽高
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// 计算缩放比例
			float wScale = newWidth / width;
			float hScale = newHeight / height;
			
			// When the target is taller than wide, the width scale is used for both axes to keep
			// the aspect ratio. Example: target 300x500, source 400x400 gives 0.75 on both axes,
			// so the result is 300x300.
			if (newWidth < newHeight && width > newWidth) {
				hScale = wScale;
			}
			
			// The same rule with the axes swapped: the height scale is used for both axes.
			if (newWidth > newHeight && width > newHeight) {
				wScale = hScale;
			}
			
			// 取得想要缩放的matrix参数
			matrix = new Matrix();
			matrix.postScale(wScale, hScale);
			// 得到新的图片
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return scaledBitmap;
	}

	/**
	 * 缩略图剪裁工具 将长方形剪裁成正方形
	 * 
	 * @param source
	 *            原始图像
	 * @param imageWidth
	 *            希望截图出的长宽大小
	 * @return 返回正方形
	 */
	public Bitmap cropThumbnail(Bitmap source, int imageWidth) {
		Bitmap scaledBitmap;
		try {
			scaledBitmap = ThumbnailUtils.extractThumbnail(source, imageWidth,
					imageWidth);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			scaledBitmap = FileUtils.getDefaultBitmap();
			System.gc();
		}
		return scaledBitmap;
	}

	/**
	 * 释放占用的资源
	 */
	public void releaseBitmaps() {
		if (buffer != null && !buffer.isRecycled()) {
			buffer.recycle();
		}
		buffer = null;
		// 释放资源
		if (images != null) {
			for (Bitmap bitmap : images) {
				if (bitmap != null && bitmap != logoBitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		System.gc();
	}
	
	/**
	 * busy is cleared only at the end of onDraw, which runs on the UI thread. Call this from
	 * another thread, or the wait never ends; a hidden or detached view, which is not drawn, is
	 * not waited for. The old images, but not the shared logo, are recycled before the swap.
	 */
	public synchronized void replaceImages(int type , Bitmap[] imgs) {
		while (busy && isShown()) {  
              try {  
            	  Thread.sleep(100);  
              } catch (InterruptedException e) {  
                  e.printStackTrace();  
            }  
         }
		busy = true;
		// Both tiles may hold the same bitmaps (the shared logo, one array for both), and their
		// loads run on two threads: one recycles at a time. The static logo stays for later views.
		synchronized (MyRotationView.class) {
			if (images != null) {
				for (Bitmap bitmap : images) {
					if (bitmap != null && bitmap != logoBitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		this.images = imgs;
		this.type = type;
		this.postInvalidate();
	}
	
	/**
	 * Fallback when drawing fails: the default bitmap is drawn centred at its own size.
	 */
	public void drawCenter(Canvas c){
		// A local: the shared default bitmap must not become the buffer the next draw recycles.
		Bitmap buffer = FileUtils.getDefaultBitmap();
		int bufferW = buffer.getWidth();
		int bufferH = buffer.getHeight();
		int sx = centerX - bufferW / 2;
		int sy = centerY - bufferH / 2;
		c.drawBitmap(buffer, sx, sy, null);
	}
	@Override
	protected void onDraw(Canvas c) {
		try {
			viewWidth = getWidth();
			viewHeight = getHeight();
			// Nothing is drawn until the view has been laid out.
			if(viewWidth == 0 || viewHeight == 0) return;
			centerX = (int) (viewWidth * 0.5f);
			centerY = (int) (viewHeight * 0.5f);
			// 初始化缓冲区
			createBuffer();
			// 得到图片个数
			int length = images.length;
			// 然后均匀的填充缓冲区的圆
			for (int i = 0; i < length; i++) {
				Bitmap b = images[i];
				// 获得图片的宽高
				int width = b.getWidth();
				int height = b.getHeight();
				canvas.save();
				// 移动到画布的中央
				canvas.translate(diameter / 2, diameter / 2);
				// 对图片进行旋转
				canvas.rotate(startDegrees + i * angleStep);
				canvas.drawBitmap(b, -width / 2, -height / 2, paint);
				canvas.restore();
			}
			
			// Types 0 and 1 are centred. Types 2 and 3 sit at the bottom-left, inset by margin.
			// Any other value draws no icon.
			switch (type) {
			case 0://photo
				canvas.drawBitmap(photoIcon, (diameter - photoIcon.getWidth()) / 2, 
						(diameter - photoIcon.getHeight()) / 2, paint);
				break;
			case 1://video
				canvas.drawBitmap(videoIcon, (diameter - videoIcon.getWidth()) / 2, 
						(diameter - videoIcon.getHeight()) / 2, paint);
				break;
			case 2://remote
				canvas.drawBitmap(remoteIcon, margin, diameter - remoteIcon.getHeight() - margin, paint);
				break;
			case 3://local
				canvas.drawBitmap(localIcon, margin, diameter - localIcon.getHeight() - margin, paint);
				break;
			default:
				break;
			}
			
			// 缩放到控件的尺寸
			float newWidth = (float) (viewWidth);
			float newHeight = (float) (viewHeight);
			// scaleBitmap recycles the drawn buffer; the scaled copy becomes the new buffer.
			buffer = scaleBitmap(buffer, newWidth, newHeight);
			int bufferW = buffer.getWidth();
			int bufferH = buffer.getHeight();
			// 移动到画布的中央
			int sx = centerX - bufferW / 2;
			int sy = centerY - bufferH / 2;
			c.drawBitmap(buffer, sx, sy, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			drawCenter(c);
		} catch (Exception e) {
			e.printStackTrace();
			drawCenter(c);
		}
		
		// Cleared even after a failed draw so replaceImages can go on.
		busy = false;
	}

	/**
	 * No redraw here; the new step applies on the next draw.
	 */
	public void setAngleStep(float angleStep) {
		this.angleStep = angleStep;
	}

	public void setImgs(Bitmap[] imgs) {
		// Null or empty arrays are ignored.
		if(imgs==null || imgs.length<=0) return;
		images = imgs;
		createBuffer();
		this.invalidate();
	}

	/**
	 * No redraw here; the new angle applies on the next draw.
	 */
	public void setStartDegrees(float startDegrees) {
		this.startDegrees = startDegrees;
	}

	public void setType(int type) {
		this.type = type;
		this.postInvalidate();
	}
	
}
