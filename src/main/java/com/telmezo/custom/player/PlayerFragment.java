package com.telmezo.custom.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.chat.ChatFragment;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

/**
 * The player drawer: the title of the episode loaded in the player, above its chat. The chat
 * follows the player by itself; this fragment hands it the drawer's visibility.
 */
public class PlayerFragment extends BaseFragment {
	
	private TextView _titleText;
	private ChatFragment _chatFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = inflater.inflate(R.layout.player, container, false);
		
		_titleText = (TextView) frame.findViewById(R.id.player_title);
		
		// The child fragment manager restores the chat on recreation
		_chatFragment = (ChatFragment) getChildFragmentManager().findFragmentById(R.id.player_chat);
		if (_chatFragment == null) {
			_chatFragment = new ChatFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.player_chat, _chatFragment).commit();
		}
		_chatFragment.setUserVisibleHint(getUserVisibleHint());
		
		return frame;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Show what is loaded now, then follow the player
		PlayerManager playerManager = Managers.getManager(PlayerManager.class);
		onEventMainThread(new PlayerLoadingChangeEvent(playerManager.getLoadingState(), playerManager.getCurrentEpisode()));
		
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		
		super.onDestroyView();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The chat is on screen exactly when the drawer is
		if (_chatFragment != null) {
			_chatFragment.setUserVisibleHint(isVisibleToUser);
		}
	}
	
	@Override
	public String getAnalyticsViewName() {
		return "/player";
	}
	
	public void onEventMainThread(PlayerLoadingChangeEvent event) {
		_titleText.setText(event.getState() != LoadingState.UNLOADED ? event.getEpisode().getTitle() : "");
	}
}
