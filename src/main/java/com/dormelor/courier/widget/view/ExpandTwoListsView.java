/*
 * Presents a delay-reason picker: a spinner of delay categories, a list of reasons for the chosen
 * category, a continue-or-cancel radio choice, and confirm and cancel buttons. initView wires the
 * widgets, and initData must be called afterwards to fill the spinner. Picking a category calls
 * getData, which builds that category's reasons on a worker thread the first time and posts them
 * to the handler, which loads the adapter on the thread that created the view. Row clicks and
 * radio changes write into the shared checkedInfo, which sureDelay checks before handing it to the
 * listener.
 */
package com.dormelor.courier.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dormelor.courier.R;
import com.dormelor.courier.data.DelayReasonInfo;
import com.dormelor.courier.utility.ReasonUti;
import com.dormelor.courier.utility.UIUtility;
import com.dormelor.courier.widget.adapter.MyDelayReasonAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandTwoListsView extends LinearLayout implements View.OnClickListener{

	Spinner spinner;
	ListView lvDelayReasonList; 
	RadioGroup rg_iscontinu;
	MyDelayReasonAdapter reasonAdapter;
	/**
	 * One reason cache per reason table in list, indexed by spinner position; each starts empty
	 * and is filled by getData.
	 */
	List<DelayReasonInfo>[] mlist;
	/**
	 * The selection being built, holding the id and reason of the last clicked row plus the
	 * continue flag; this same instance is passed to the listener on confirm.
	 */
	DelayReasonInfo checkedInfo= new DelayReasonInfo();
	boolean isContinue;
	private OnDelayListener onDelayListener;
	 int CASE = 0;
	 String[] TYPE;
	
	public ExpandTwoListsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ExpandTwoListsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ExpandTwoListsView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_dialog_delay_order_reason, this);

		spinner = (Spinner) findViewById(R.id.sp_delay_type);
		
		lvDelayReasonList = (ListView) findViewById(R.id.lv_delay_reason_list);
		reasonAdapter = new MyDelayReasonAdapter(context);
		lvDelayReasonList.setAdapter(reasonAdapter);

		lvDelayReasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Copies the clicked row's id and reason into checkedInfo and marks the row in the
			// adapter; checkedInfo keeps this choice across category changes until another row is
			// clicked.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				checkedInfo.setId(((DelayReasonInfo) reasonAdapter.getItem(position)).getId());
				checkedInfo.setReason(((DelayReasonInfo) reasonAdapter.getItem(position)).getReason());
				reasonAdapter.setSelectItem(position);
			}
		});
		
		rg_iscontinu = (RadioGroup) findViewById(R.id.rg_iscontinu);
		final RadioButton	radio_btn_continu = (RadioButton) findViewById(R.id.radio_btn_continu);
		final RadioButton	radio_btn_cancel= (RadioButton) findViewById(R.id.radio_btn_cancel);

		rg_iscontinu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// Only the two known buttons change the flag; any other id, such as -1 when the group
			// is cleared, leaves isContinue and checkedInfo as they were.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == radio_btn_continu.getId()){
					ExpandTwoListsView.this.isContinue = true;
					checkedInfo.setContinue(isContinue);
				}else if(checkedId == radio_btn_cancel.getId()){
					isContinue = false;
					checkedInfo.setContinue(isContinue);
				}
			}
		});
		
		Button btn_sure_delay = (Button) findViewById(R.id.btn_sure_delay);
		Button btn_cancel_delay = (Button) findViewById(R.id.btn_cancel_delay);
		
		btn_sure_delay.setOnClickListener(this);
		btn_cancel_delay.setOnClickListener(this);
		
	}
	
	/**
	 * Reason tables, one per spinner entry; each row holds an id at index 0 and the reason text at
	 * index 1, which getData relies on.
	 */
	List<String[][]> list = new ArrayList<String[][]>();
	/**
	 * Only the value 0 loads the categories and tables. Entry i of TYPE needs a table at index i
	 * of list, because the spinner position indexes both list and mlist.
	 */
	public void initData(final int s){
		
		CASE = s;
		
		if(CASE == 0){
			TYPE = ReasonUti.DELAY_TYPE;
			list.add(ReasonUti.DELAY_REASON_1);
			list.add(ReasonUti.DELAY_REASON_2);
			list.add(ReasonUti.DELAY_REASON_3);
			list.add(ReasonUti.DELAY_REASON_4);
		}
		
		 mlist = new List[list.size()];
		for(int i=0;i<mlist.length;i++){
			mlist[i] = new ArrayList<DelayReasonInfo>();
		}
		
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,TYPE);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(mAdapter);//加载适配器
		spinner.setSelection(0);//默认选中第一项
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (list == null||mlist==null) {
					return;
				}
				getData(list.get(position),mlist[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_delay:
			cancelDialog();
			break;
		case R.id.btn_sure_delay:
			sureDelay();
			break;
		default:
			break;
		}
	}
	
	private void cancelDialog(){
		if(onDelayListener!=null){
			onDelayListener.onCancelClick();
		}
	}
	
	/**
	 * Checks run in order: a missing reason and then a missing radio choice each show their own
	 * tip and send nothing; getCheckedRadioButtonId returns -1 when nothing is checked.
	 */
	private void sureDelay(){
		if(checkedInfo.getId() == null){
			UIUtility.showTip("请选择原因！");
		}else if(rg_iscontinu.getCheckedRadioButtonId() == -1){
			UIUtility.showTip("请选择是否继续配送！");
		}else if(onDelayListener!=null){
			onDelayListener.onSureBtnClick(checkedInfo);
		}
	}
	
	/**
	 * Built without a looper argument, so messages run on the thread that constructed the view,
	 * which lets setAdapter touch the adapter after a worker filled the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAdapter(msg);
		}
	};
	
	private void setAdapter(Message msg) {
		List<DelayReasonInfo> list = (List<DelayReasonInfo>) msg.obj;
		reasonAdapter.setData(list);
	}
	
	/**
	 * The cache itself, not a copy, is posted as msg.obj on both paths. For example, a three-row
	 * table fills an empty cache with three entries on the first selection, and the next selection
	 * reuses those three.
	 */
	private void getData(final String[][] s, final List<DelayReasonInfo> list) {

		// A non-empty cache is reused and still goes through the handler, so the adapter is
		// updated the same way on both paths. The cache is read and filled under its own lock, so
		// it is seen either empty or whole, and only one worker fills it.
		synchronized (list) {
			if(list.size()!=0){
				Message msg = handler.obtainMessage();
				msg.obj = list;
				handler.sendMessage(msg);
				return;
			}
		}
		
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				synchronized (list) {
					// Starts after what is there: a second worker finds the list whole and adds
					// nothing.
					for (int i = list.size(); i < s.length; i++) {

						DelayReasonInfo info = new DelayReasonInfo();
						info.setId(s[i][0]);
						info.setReason(s[i][1]);
						list.add(info);
					}
				}
				
				Message msg = handler.obtainMessage();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	

	public void setOnDelayListener(OnDelayListener listener){
		onDelayListener=listener;
	}
	
	public interface OnDelayListener {
		void onSureBtnClick(DelayReasonInfo info);
		void onCancelClick();
	}
	
}
