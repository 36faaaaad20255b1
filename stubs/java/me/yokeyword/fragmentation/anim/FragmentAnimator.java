package me.yokeyword.fragmentation.anim;

/** Stand-in for Fragmentation's FragmentAnimator (not served): a plain value; this stand-in plays no transitions. */
public class FragmentAnimator {
}
