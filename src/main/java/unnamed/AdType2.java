/*
 * Ad formats, each holding a lowercase label that toString returns instead of the constant name.
 */
package unnamed;

public enum AdType2 {
  Uninitialized("uninitialized"),
  Banner("banner"),
  Interstitial("interstitial"),
  Rewarded("rewarded");

  public final String label;

  AdType2(String label) {
    this.label = label;
  }

  @Override
  public final String toString() {
    return label;
  }
}
