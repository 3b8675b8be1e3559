/*
 * Chooses a handler for a response packet based on the integer status in the is field of its h
 * element.
 */
package com.jaldenia.information.network;

import com.jaldenia.information.network.packet.IElementable;

import java.util.HashMap;

public class DisposeHandler implements IDisposeable {
	private HashMap<Integer, IDisposeable> map;
	private ErrorListener listener;
	
	public DisposeHandler() {
		map = new HashMap<Integer, IDisposeable>();
	}
	
	public void addBindDispose(int flag, IDisposeable dis) {
		map.put(flag, dis);
	}
	
	@Override
	public boolean dispose(IElementable bundle) {
		String is = bundle.getElement("h").getString("is", null);
		if (is == null || "".equals(is))
			return false;
		int type = Integer.parseInt(is);
		
		// Status 0 returns true at once. A bound status runs its handler, then returns true only
		// if the status is positive. An unbound status calls the error listener, if one is set,
		// and returns false.
		if (type == 0)
			return true;
		if(map.containsKey(type)){
			IDisposeable dis = map.get(type);
			dis.dispose(bundle);
			if(type>0)
				return true;
		}else{
			if(listener!=null)
				listener.error();
		}
		return false;
	}
	
	public void setErrorListener(ErrorListener listener){
		this.listener = listener;
	}
	
	public interface ErrorListener{
		void error();
	}

}
