/*
 * Three priority levels whose ordinals follow declaration order, with DEFAULT at zero.
 */
package unnamed;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST,
}
