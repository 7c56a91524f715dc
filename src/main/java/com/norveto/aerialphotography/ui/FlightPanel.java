/*
 * Drives a screen's flight overlay. The constructor looks up every view under the given root,
 * shows or hides them according to AeeApplication.versionType, and routes their clicks to onClick,
 * which toggles groups of controls. updateDisplay rebuilds the speed, distance, height and
 * coordinate text from telemetry that AeeApplication holds as high and low halves, and resetData
 * zeros those shared fields. The zoom buttons send CMD_ZOOM_IN or CMD_ZOOM_OUT through
 * CameraControl.sendCodeAsync, each with a callback that holds this panel.
 */
package com.norveto.aerialphotography.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;

import java.text.DecimalFormat;

public class FlightPanel implements View.OnClickListener {
	private boolean isInit = false;
	private Activity activity;
	private View rootView;

	private TextView strLng;
	private TextView strLat;
	private TextView strHight;
	private TextView strSpeed;
	private TextView strSpace;
	private View flyLayout;
	private View bgFlyView;
	private View btnFly;
	private View flyView;
	private View ptzView;
	private View gusture;
	private View ptz_up;
	private View ptz_down;
	private View ptz_left;
	private View ptz_right;
	private View rader;
	private View ptz_magnify;
	private View ptz_reduce;
	private View seekbar_vertical;
	private View seekbar_horizontal;

	public FlightPanel(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		initViews();
	}

	/**
	 * Every id must exist under rootView; a missing one leaves its field null, and the
	 * setVisibility calls below then throw NullPointerException.
	 */
	private void initViews() {
		strSpace = (TextView) rootView.findViewById(R.id.space);
		strHight = (TextView) rootView.findViewById(R.id.hight);
		strSpeed = (TextView) rootView.findViewById(R.id.speed);
		strLng = (TextView) rootView.findViewById(R.id.strLng);
		strLat = (TextView)rootView.findViewById(R.id.strLat);
		btnFly = rootView.findViewById(R.id.btn_fly_);
		bgFlyView = rootView.findViewById(R.id.bg_fly_1);
		flyLayout = rootView.findViewById(R.id.layout_fly_show);
		flyView = rootView.findViewById(R.id.fly);
		ptzView = rootView.findViewById(R.id.ptz);
		gusture = rootView.findViewById(R.id.gusture);
		ptz_up = rootView.findViewById(R.id.ptz_up);
		ptz_down = rootView.findViewById(R.id.ptz_down);
		ptz_left = rootView.findViewById(R.id.ptz_left);
		ptz_right = rootView.findViewById(R.id.ptz_right);
		rader = rootView.findViewById(R.id.radar);
		ptz_magnify = rootView.findViewById(R.id.ptz_magnify);
		ptz_reduce = rootView.findViewById(R.id.ptz_reduce);
		seekbar_vertical = rootView.findViewById(R.id.seekbar_vertical);
		seekbar_horizontal = rootView.findViewById(R.id.seekbar_horizontal);
		// When versionType is 2, the labels start at "0" and the fly toggle stays visible. Any
		// other value hides the toggle button, the layout and its background, so the fly group
		// cannot be opened by a click.
		if (AeeApplication.getInstance().versionType == 2) {
			strSpace.setText("0");
			strHight.setText("0");
			strSpeed.setText("0");

			strLng.setText("0");
			strLat.setText("0");
		} else {
			btnFly.setVisibility(View.INVISIBLE);
			flyLayout.setVisibility(View.INVISIBLE);
			bgFlyView.setVisibility(View.INVISIBLE);
		}
		flyView.setVisibility(View.INVISIBLE);
		ptzView.setVisibility(View.INVISIBLE);
		gusture.setVisibility(View.INVISIBLE);
		ptz_up.setVisibility(View.INVISIBLE);
		ptz_down.setVisibility(View.INVISIBLE);
		ptz_left.setVisibility(View.INVISIBLE);
		ptz_right.setVisibility(View.INVISIBLE);
		rader.setVisibility(View.INVISIBLE);
		// The zoom buttons are the only views made visible here, whatever the versionType.
		ptz_magnify.setVisibility(View.VISIBLE);
		ptz_reduce.setVisibility(View.VISIBLE);
		seekbar_vertical.setVisibility(View.INVISIBLE);
		seekbar_horizontal.setVisibility(View.INVISIBLE);

		// The fly, ptz_up, ptz_down, ptz_left, ptz_right and radar views fall through to onClick's
		// default branch, so their clicks do nothing; the seekbars get no listener at all.
		btnFly.setOnClickListener(this);
		flyView.setOnClickListener(this);
		ptzView.setOnClickListener(this);
		gusture.setOnClickListener(this);
		ptz_up.setOnClickListener(this);
		ptz_down.setOnClickListener(this);
		ptz_left.setOnClickListener(this);
		ptz_right.setOnClickListener(this);
		rader.setOnClickListener(this);
		ptz_magnify.setOnClickListener(this);
		ptz_reduce.setOnClickListener(this);
	}

	/**
	 * Only the shared fields change here. A later updateDisplay shows 0 for speed, distance and
	 * height, but zero coordinates fail the at-least-one-degree test, so the longitude and
	 * latitude labels keep their previous text.
	 */
	public void resetData(){
		// 重置数据信息
		AeeApplication.getInstance().flightSpeed = 0;
		AeeApplication.getInstance().distanceHigh = 0;
		AeeApplication.getInstance().distanceLow = 0;
		AeeApplication.getInstance().heightHigh = 0;
		AeeApplication.getInstance().heightLow = 0;
		AeeApplication.getInstance().longitudeHigh = 0;
		AeeApplication.getInstance().longitudeLow = 0;
		AeeApplication.getInstance().latitudeHigh = 0;
		AeeApplication.getInstance().latitudeLow = 0;
		AeeApplication.getInstance().satelliteCount = 0;
	}

	

	public void updateDisplay() {
		// The pattern always prints four decimals and never cuts the integer part; for example,
		// 113.0496 prints as "113.0496".
		DecimalFormat df = new DecimalFormat("##.0000");
		try {
			// Integer division truncates. For example, flightSpeed 1234 shows "12m/s ", and anything
			// under 100 or negative shows "0m/s ".
			int speed = AeeApplication.getInstance().flightSpeed / 100;
			if(speed > 0){
				strSpeed.setText(new StringBuilder(String.valueOf(speed))
				.append("m/s ").toString());
			}else{
				strSpeed.setText("0m/s ");
			}
			

					// distanceHigh is the high 16 bits and distanceLow the low. For example, 0 and 50000
					// give 500, shown as "500m ". Above 800, nothing below is updated, including
					// height and coordinates.
					int length = ((AeeApplication.getInstance().distanceHigh << 16) + AeeApplication
							.getInstance().distanceLow) / 100;
					if (length <= 800)
					 {
						if(length > 0){
							strSpace.setText(new StringBuilder(String.valueOf(Integer.toString(length)))
							.append("m ").toString());
						}else{
							strSpace.setText("0m ");
						}
						
						boolean isNegative = false;
						// Only values above 128 count as negative. The 128 is subtracted in a local
						// copy, so the shared field keeps the received value.
						int heightHigh = AeeApplication.getInstance().heightHigh;
						if (heightHigh > 128) {
							isNegative = true;
							heightHigh -= 128;
						}
						// For example, high 129 and low 1000: high becomes 1, then (65536+1000)/100 = 665,
						// shown as "-665m ".
						int size = ((heightHigh << 16) + AeeApplication
								.getInstance().heightLow) / 100;

						// A height above 800 leaves the height label and both coordinate labels
						// with their previous text.
						if (size <= 800) {
							// 判断是否为负数
							if (isNegative) {
								strHight.setText(new StringBuilder(String.valueOf('-'))
										.append(Integer.toString(size)).append(
												"m ").toString());
							} else {
								strHight.setText(new StringBuilder(String
										.valueOf(Integer.toString(size))).append("m ")
										.toString());
							}
							
						// The value is in units of 1e-7 degree. For example, high 1725 and low 0 give
						// 113049600, which shows as "11.3050".
						int longitudeNum = (AeeApplication.getInstance().longitudeHigh << 16)
								+ AeeApplication.getInstance().longitudeLow;
						double longitudeValue = longitudeNum / 1E07;
						String longitudeStr = df.format(longitudeValue);
						// Only values of 10000000 or more, that is at least 1.0 degree, update the
						// label. Zero and negative values, including those made when a high half
						// of 32768 or more shifts into the sign bit, keep the old text.
						if(longitudeNum/ 10000000 > 0){
							strLng.setText(longitudeStr);
						}
						
						int latitudeNum = (AeeApplication.getInstance().latitudeHigh << 16)
								+ AeeApplication.getInstance().latitudeLow;
						double latitudeValue = latitudeNum / 1E07;
						
						// Same rule as for longitude, except that here the format call runs only
						// when the label is updated.
						if(latitudeNum/ 10000000 > 0){
							String valueStr = df.format(latitudeValue);
							strLat.setText(valueStr);
						}
						}
					} 
		} catch (Exception e) {
			// Any exception, such as one from a null label, is printed and skips the remaining
			// label updates.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fly_:
			// Closing the layout also hides every control inside it, so reopening it shows only
			// the layout and its background.
			if (flyLayout.getVisibility() == View.INVISIBLE) {
				flyLayout.setVisibility(View.VISIBLE);
				bgFlyView.setVisibility(View.VISIBLE);
			} else {
				flyLayout.setVisibility(View.INVISIBLE);
				bgFlyView.setVisibility(View.INVISIBLE);

				flyView.setVisibility(View.INVISIBLE);
				ptzView.setVisibility(View.INVISIBLE);
				gusture.setVisibility(View.INVISIBLE);
				ptz_up.setVisibility(View.INVISIBLE);
				ptz_down.setVisibility(View.INVISIBLE);
				ptz_left.setVisibility(View.INVISIBLE);
				ptz_right.setVisibility(View.INVISIBLE);
				seekbar_vertical.setVisibility(View.INVISIBLE);
				seekbar_horizontal.setVisibility(View.INVISIBLE);
				rader.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.ptz:
			// The visibility of ptz_up stands for the whole group of four arrows and two seekbars,
			// and the group is always switched together.
			if (ptz_up.getVisibility() == View.INVISIBLE) {
				ptz_up.setVisibility(View.VISIBLE);
				ptz_down.setVisibility(View.VISIBLE);
				ptz_left.setVisibility(View.VISIBLE);
				ptz_right.setVisibility(View.VISIBLE);
				seekbar_vertical.setVisibility(View.VISIBLE);
				seekbar_horizontal.setVisibility(View.VISIBLE);
			} else {
				ptz_up.setVisibility(View.INVISIBLE);
				ptz_down.setVisibility(View.INVISIBLE);
				ptz_left.setVisibility(View.INVISIBLE);
				ptz_right.setVisibility(View.INVISIBLE);
				seekbar_vertical.setVisibility(View.INVISIBLE);
				seekbar_horizontal.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.gusture:
			// This button toggles only the radar view and leaves the pan-tilt controls as they
			// are.
			if (rader.getVisibility() == View.INVISIBLE) {
				rader.setVisibility(View.VISIBLE);
			} else {
				rader.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.ptz_magnify:
			// The reply is handled by MagnifyCallback. CMD_ZOOM_OUT below is the reduce command.
			CameraControl.getInstance().sendCodeAsync(new MagnifyCallback(this),
					Constants.CMD_ZOOM_IN);
			break;
		case R.id.ptz_reduce:
			// The reply goes to ReduceCallback, which holds a reference to this panel.
			CameraControl.getInstance().sendCodeAsync(new ReduceCallback(this),
					Constants.CMD_ZOOM_OUT);
			break;
			default:
				break;
		}
	}

}
