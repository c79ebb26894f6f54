/*
 * Shows a QR code on a dialog-styled screen. When the intent's "create_local" flag is true, the
 * "qrcode_url" text is rendered into a bitmap on the device; otherwise Glide loads it as an image
 * address. The close icon ends the screen with its exit transition.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QrCodeUtil;

public class AuditNotifyDialog extends BaseDialog{

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_audit_notify);
		ImageView closeImageView = (ImageView)findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(v -> finishAfterTransition());
		imageView = findViewById(R.id.imageView);
		boolean createLocal = getIntent().getBooleanExtra("create_local",false);
		String qrCodeUrl = getIntent().getStringExtra("qrcode_url");
		if(createLocal){
			// Only locally generated codes get 10dp of padding on each side, converted to pixels,
			// so they sit inside a margin. Remote images fill the view.
			int padding = (int)CommonUtils.dip2px(10);
			imageView.setPadding(padding,padding,padding,padding);
			Bitmap bitmap = QrCodeUtil.createQRCodeBitmap(qrCodeUrl,0,true);
			imageView.setImageBitmap(bitmap);
		}else{
			Glide.with(this)
					.load(qrCodeUrl)
					.into(imageView);
		}
	}

	/**
	 * 保存二维码
	 */
	private void saveBitmap(){
		if(imageView != null){
			// Captures the ImageView as drawn over a white background. It saves the capture under
			// a name made unique by the current milliseconds; a null or recycled capture shows no
			// message.
			Bitmap generateQrCodeBitmap = CommonUtils.getBitmap(imageView, "#ffffff");
			if(generateQrCodeBitmap != null && !generateQrCodeBitmap.isRecycled()){
				if(FileUtils.saveImageToGallery(generateQrCodeBitmap,"qrcode"+System.currentTimeMillis(),this)){
					show(getString(R.string.qr_code_save_success),true);
				}else{
					show(getString(R.string.save_image_failed),true);
				}
			}
		}
	}

}
