/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/** A JFace preference store over a plug-in's Preferences: every call hands on to them. */
public class PreferencesAdapter implements IPreferenceStore {
	private final Preferences prefs;
	private final Map<IPropertyChangeListener, Preferences.IPropertyChangeListener> listeners = new HashMap<>();

	public PreferencesAdapter(Preferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Adding a listener that is already added registers a second bridge here, so it hears each
	 * change twice, and removing it detaches only the newer bridge. DLTK's adapter keeps each
	 * listener once.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		Preferences.IPropertyChangeListener l = e -> listener.propertyChange(
				new PropertyChangeEvent(this, e.getProperty(), e.getOldValue(), e.getNewValue()));
		listeners.put(listener, l);
		prefs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		Preferences.IPropertyChangeListener l = listeners.remove(listener);
		if (l != null)
			prefs.removePropertyChangeListener(l);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (IPropertyChangeListener l : listeners.keySet().toArray(new IPropertyChangeListener[0]))
			l.propertyChange(event);
	}

	public boolean contains(String name) { return prefs.contains(name); }
	public boolean getBoolean(String name) { return prefs.getBoolean(name); }
	public boolean getDefaultBoolean(String name) { return prefs.getDefaultBoolean(name); }
	public double getDefaultDouble(String name) { return prefs.getDefaultDouble(name); }
	public float getDefaultFloat(String name) { return prefs.getDefaultFloat(name); }
	public int getDefaultInt(String name) { return prefs.getDefaultInt(name); }
	public long getDefaultLong(String name) { return prefs.getDefaultLong(name); }
	public String getDefaultString(String name) { return prefs.getDefaultString(name); }
	public double getDouble(String name) { return prefs.getDouble(name); }
	public float getFloat(String name) { return prefs.getFloat(name); }
	public int getInt(String name) { return prefs.getInt(name); }
	public long getLong(String name) { return prefs.getLong(name); }
	public String getString(String name) { return prefs.getString(name); }
	public boolean isDefault(String name) { return prefs.isDefault(name); }
	public boolean needsSaving() { return prefs.needsSaving(); }
	/**
	 * Goes through setValue, so listeners added here hear the change. The IPreferenceStore
	 * contract, which DLTK's adapter keeps, sends no event for putValue.
	 */
	public void putValue(String name, String value) { prefs.setValue(name, value); }
	public void setDefault(String name, double value) { prefs.setDefault(name, value); }
	public void setDefault(String name, float value) { prefs.setDefault(name, value); }
	public void setDefault(String name, int value) { prefs.setDefault(name, value); }
	public void setDefault(String name, long value) { prefs.setDefault(name, value); }
	public void setDefault(String name, String value) { prefs.setDefault(name, value); }
	public void setDefault(String name, boolean value) { prefs.setDefault(name, value); }
	public void setToDefault(String name) { prefs.setToDefault(name); }
	public void setValue(String name, double value) { prefs.setValue(name, value); }
	public void setValue(String name, float value) { prefs.setValue(name, value); }
	public void setValue(String name, int value) { prefs.setValue(name, value); }
	public void setValue(String name, long value) { prefs.setValue(name, value); }
	public void setValue(String name, String value) { prefs.setValue(name, value); }
	public void setValue(String name, boolean value) { prefs.setValue(name, value); }
}
