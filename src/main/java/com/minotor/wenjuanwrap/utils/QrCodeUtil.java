/*
 * Renders a string into a square QR code bitmap with ZXing, optionally stamping the app icon in
 * the middle. The shorter overloads fill in defaults and all end in the full method: 800 by 800
 * pixels, UTF-8, error correction level H, black on white, margin 1 and no logo. That method
 * builds the encode hints and converts the resulting BitMatrix into an ARGB pixel array. When a
 * logo is requested, it hands the bitmap to addLogo at a quarter of its size. It returns null for
 * empty content, negative dimensions or an encoding failure.
 */
package com.minotor.wenjuanwrap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;

import java.util.Hashtable;

public class QrCodeUtil {

    /**
     * 生成二维码
     */
    public static Bitmap createQRCodeBitmap(String content,int margin,boolean logo) {
        return createQRCodeBitmap(content, 800, 800,
                "UTF-8", "H", String.valueOf(margin),
                Color.BLACK, Color.WHITE,logo);
    }

    public static Bitmap createQRCodeBitmap(String content,int margin) {
        return createQRCodeBitmap(content,margin,false);
    }

    public static Bitmap createQRCodeBitmap(String content) {
        return createQRCodeBitmap(content,1);
    }


    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin, int color_black, int color_white,
                                            boolean needLogo) {

        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            Bitmap qrBitmap;
            // 设置二维码参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // Each hint is set only when its string is non-empty, so null or empty leaves ZXing's
            // own default in place.
            if (!TextUtils.isEmpty(character_set)) {
                // 字符转码格式设置
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)) {
                // 容错级别设置
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)) {
                // 空白边距设置
                hst.put(EncodeHintType.MARGIN, margin);
            }

            QRCodeWriter qrcoderw = new QRCodeWriter();
            // The matrix is requested at the full target size, so each bitmap pixel below reads
            // exactly one matrix cell.
            BitMatrix encodebytes = qrcoderw.encode(content, BarcodeFormat.QR_CODE, width, height, hst);

            // 像素数组
            int[] pixel_array = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encodebytes.get(x, y)) {
                        // Row-major index: with width 800, the point x=3, y=2 goes to 2*800+3 =
                        // 1603.
                        pixel_array[y * width + x] = color_black;
                    } else {
                        pixel_array[y * width + x] = color_white;
                    }
                }
            }
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 创建二维码位图
            qrBitmap.setPixels(pixel_array, 0, width, 0, 0, width, height);

            if(needLogo){
                // The logo is loaded from the application singleton's resources, so MyApplication
                // must already be initialised.
                Bitmap logoBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.icon_with_border);
                return addLogo(qrBitmap, logoBitmap,0.25f);

            }
            return qrBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将logo添加到二维码中
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo,float scale) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // Out-of-range scales fall back to 0.2, while 0 and 1 themselves are accepted.
        if(scale<0||scale>1){
            scale = 0.2f;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        //创建一个空的Bitmap(内存区域),宽高与二维码图片相同
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        //将bitmap放置到绘制区域，并将要合并的图片绘制到bitmap中
        Canvas canvas = new Canvas(bitmap);
        //将 src 放到 bitmap 上边
        canvas.drawBitmap(src, 0, 0, null);
        int centerX=srcWidth/2;
        int centerY=srcHeight/2;
        // Scaling about the centre and then drawing the logo centred at its own size makes it
        // cover scale times the QR size, whatever its pixel size. For example, src 800x800, logo
        // 100x100 and scale 0.25 give factors of 2 and 2, so the logo appears 200x200. A logo with
        // a different aspect ratio is stretched to match the QR code.
        canvas.scale(scale*srcWidth/logoWidth,scale*srcHeight/logoHeight,centerX,centerY);

        canvas.drawBitmap(logo,centerX-logoWidth/2,centerY-logoHeight/2,null);

        return bitmap;
    }
}
