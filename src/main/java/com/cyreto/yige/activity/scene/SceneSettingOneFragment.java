/*
 * Shows a grid of seven fixed scene profiles with types "1" to "7" and keeps at most one of them
 * checked, with selectedIndex holding the checked position or -1. Each grid click moves or toggles
 * the check, then either opens a profile-name popup for the last entry or sends an empty
 * broadcast. The popup reports back through mhandler, which stores the entered name, closes the
 * popup and sends the same broadcast. type is recomputed after each click and, with name, is read
 * by the host through the getters.
 */
package com.cyreto.yige.activity.scene;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseFragment;
import com.cyreto.yige.adapter.scene.SceneSettingAdapter;
import com.cyreto.yige.model.SceneModel;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.PopupWindowUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingOneFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private List<SceneModel> list = new ArrayList<SceneModel>();
	private GridView gvScene;
	private SceneSettingAdapter adapter;
	private int selectedIndex = -1;
	private String from;
	private String type;
	private String profileType;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_scene_one, null);
		// onCreateView can run again on the same instance when the view is rebuilt; without
		// clearing, setData would append a second set of seven entries.
		if (list.size() > 0) {
			list.clear();
		}
		setData();
		initializeView();

		return rootView;
	}

	/**
	 * The custom entry (type "7") must stay last, because onItemClick treats position
	 * list.size()-1 as the entry that opens the name popup.
	 */
	private void setData() {
		SceneModel sceneModel = new SceneModel();
		sceneModel.setProfileName("在家");
		sceneModel.setProfileType("1");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("离家");
		sceneModel.setProfileType("2");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("睡觉");
		sceneModel.setProfileType("3");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("聚会");
		sceneModel.setProfileType("4");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("休息");
		sceneModel.setProfileType("5");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("工作");
		sceneModel.setProfileType("6");
		list.add(sceneModel);
		sceneModel = new SceneModel();
		sceneModel.setProfileName("自定义");
		sceneModel.setProfileType("7");
		list.add(sceneModel);
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		gvScene = (GridView) ViewHolder.init(rootView, R.id.gvScene);
		adapter = new SceneSettingAdapter(context, list);
		gvScene.setAdapter(adapter);
		gvScene.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Message what 0 carries the typed profile name as a String in obj; other codes are ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// custom profile name entered in the popup
			case 0:
				name = (String) msg.obj;
				PopupWindowUtil.getInstance(context).cancalProfile();
				BroadcastUtil.getInstance(context).sendEmptyBroadcast("0xffff99");
				break;
			default:
				break;
			}
		}
	};


	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gvScene:
			// Nothing is selected yet, so the clicked position becomes the selection and its check
			// flips.
			if (selectedIndex == -1) {
				selectedIndex = position;
				if (list.get(selectedIndex).isChecked()) {
					list.get(selectedIndex).setIsChecked(false);
				} else {
					list.get(selectedIndex).setIsChecked(true);

				}
			} else if (selectedIndex == position) {
				// A second click on the checked entry unchecks it and clears the selection back to
				// -1.
				if (list.get(selectedIndex).isChecked()) {
					list.get(selectedIndex).setIsChecked(false);
					selectedIndex = -1;
				} else {
					list.get(selectedIndex).setIsChecked(true);
				}
			} else {
				// Moving the selection: with 2 selected and 5 clicked, entry 2 is unchecked,
				// selectedIndex becomes 5 and entry 5 is checked.
				list.get(selectedIndex).setIsChecked(false);
				selectedIndex = position;
				list.get(selectedIndex).setIsChecked(true);
			}
			// The last entry opens the popup anchored on gvScene, and the broadcast is deferred
			// until mhandler receives the name; any other entry broadcasts at once.
			if (position == list.size()-1) {
				PopupWindowUtil.getInstance(context).createProfile((Activity)context, gvScene , mhandler);
			}else{
				BroadcastUtil.getInstance(context).sendEmptyBroadcast("0xffff99");
			}
			// type is taken after the selection update, so it is null when the click left nothing
			// checked.
			if (selectedIndex != -1) {
				type = list.get(selectedIndex).getProfileType();
			} else {
				type = null;
			}

			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

}
