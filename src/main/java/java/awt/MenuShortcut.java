/*
 * Holds a key code and a shift flag for a menu accelerator. equals(MenuShortcut) overloads rather
 * than overrides Object.equals, so it compares both fields only when called with a MenuShortcut
 * argument.
 */
package java.awt;

import java.io.Serializable;

public class MenuShortcut implements Serializable {
  private int keycode;
  private boolean usesShift;

  public MenuShortcut(int k) {
    this.keycode = k;
  }
 
  public MenuShortcut(int k, boolean shift) {
    this.keycode = k;
    this.usesShift = shift;
  }

  public int getKey() {  return keycode; }

  public boolean usesShiftModifier() { return usesShift; }

  public boolean equals(MenuShortcut s) {
	  // A null argument throws NullPointerException.
	  return (s.keycode == keycode && s.usesShift == usesShift);
  }

  public String toString() {
    return getClass().getName()+"["+paramString()+"]";
  }

  protected String paramString() {
    return "keycode="+keycode+",usesShift="+usesShift;
  }
}
