/*
 * Lists, for each Material component or layout behaviour, the attribute ids read together in one
 * styled-attribute lookup. Every array here is in ascending numeric order. Each value is read back
 * by its position in its array, so inserting or reordering an entry shifts every later index.
 * Several arrays share ids, which lets different components read the same attributes.
 */
package com.google.android.material;

public final class R$styleable {
   public static final int[] AppBarLayout_Layout = new int[]{2130969151, 2130969152, 2130969153};
   public static final int[] BottomNavigationView = new int[]{16843072, 2130969056};
   /**
    * The largest behaviour array here, with 19 entries; it ends with the two ids that make up
    * MaterialShape.
    */
   public static final int[] BottomSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130968646, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130969005, 2130969280, 2130969282, 2130969283, 2130969286, 2130969348, 2130969351};
   /**
    * Chip, MaterialButton and TextInputLayout each contain the MaterialShape pair 2130969348 and
    * 2130969351; this array has 42 entries, indices 0 to 41.
    */
   public static final int[] Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968714, 2130968715, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968736, 2130968737, 2130968738, 2130968740, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968921, 2130969016, 2130969029, 2130969033, 2130969332, 2130969348, 2130969351, 2130969358, 2130969486, 2130969496};
   public static final int[] ChipGroup = new int[]{2130968713, 2130968732, 2130968733, 2130968734, 2130969346, 2130969364, 2130969365};
   public static final int[] ClockFaceView = new int[]{2130968745, 2130968748};
   /**
    * Shares 2130969206 with RadialViewGroup, whose array holds only that id.
    */
   public static final int[] ClockHandView = new int[]{2130968746, 2130969206, 2130969347};
   public static final int[] ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130968658, 2130968659};
   /**
    * Holds only the first id of ExtendedFloatingActionButton_Behavior_Layout, so index 0 means the
    * same attribute in both arrays.
    */
   public static final int[] FloatingActionButton_Behavior_Layout = new int[]{2130968658};
   public static final int[] FlowLayout = new int[]{2130969073, 2130969158};
   public static final int[] ForegroundLinearLayout = new int[]{16843017, 16843264, 2130969002};
   public static final int[] MaterialAutoCompleteTextView = new int[]{16843296};
   public static final int[] MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968646, 2130968647, 2130968839, 2130968908, 2130969028, 2130969030, 2130969031, 2130969032, 2130969034, 2130969035, 2130969332, 2130969348, 2130969351, 2130969393, 2130969394};
   /**
    * Its last two ids, 2130969346 and 2130969365, also appear in ChipGroup.
    */
   public static final int[] MaterialButtonToggleGroup = new int[]{2130968712, 2130969346, 2130969365};
   public static final int[] MaterialCalendar = new int[]{16843277, 2130968863, 2130968864, 2130968865, 2130968866, 2130969268, 2130969322, 2130969585, 2130969586, 2130969587};
   public static final int[] MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130969054, 2130969066, 2130969067, 2130969074, 2130969075, 2130969079};
   /**
    * Same contents as MaterialRadioButton, but the two are separate arrays, so editing one leaves
    * the other unchanged.
    */
   public static final int[] MaterialCheckBox = new int[]{2130968700, 2130969562};
   public static final int[] MaterialRadioButton = new int[]{2130968700, 2130969562};
   /**
    * Two entries: index 0 is 2130969348 and index 1 is 2130969351.
    */
   public static final int[] MaterialShape = new int[]{2130969348, 2130969351};
   public static final int[] MaterialTextAppearance = new int[]{16843958, 16844159, 2130969157};
   /**
    * Shares its last two ids with MaterialTextAppearance, but the first entry differs, so index 0
    * means a different attribute in each.
    */
   public static final int[] MaterialTextView = new int[]{16842804, 16844159, 2130969157};
   public static final int[] MaterialTimePicker = new int[]{2130968747, 2130969082};
   public static final int[] MaterialToolbar = new int[]{2130969262, 2130969402, 2130969518};
   /**
    * Contains only the first id of the MaterialShape pair, not 2130969351.
    */
   public static final int[] NavigationBarActiveIndicator = new int[]{16843093, 16843097, 16843173, 2130969177, 2130969348};
   public static final int[] NavigationBarView = new int[]{2130968646, 2130968908, 2130969052, 2130969053, 2130969058, 2130969059, 2130969063, 2130969064, 2130969065, 2130969077, 2130969078, 2130969079, 2130969086, 2130969225};
   public static final int[] RadialViewGroup = new int[]{2130969206};
   public static final int[] ScrollingViewBehavior_Layout = new int[]{2130968665};
   public static final int[] ShapeAppearance = new int[]{2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844};
   public static final int[] SnackbarLayout = new int[]{16843039, 2130968608, 2130968623, 2130968643, 2130968646, 2130968647, 2130968908, 2130969216};
   /**
    * Sixteen entries, so valid positions run from 0 to 15.
    */
   public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968990, 2130968999, 2130969446, 2130969495};
   public static final int[] TextInputEditText = new int[]{2130969490};
   /**
    * The largest array in this class, with 65 entries, so valid positions run from 0 to 64.
    */
   public static final int[] TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968931, 2130969011, 2130969012, 2130969013, 2130969014, 2130969019, 2130969020, 2130969021, 2130969022, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969303, 2130969304, 2130969305, 2130969311, 2130969312, 2130969313, 2130969348, 2130969351, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969406, 2130969407, 2130969408};
   /**
    * Its first id, 16842804, is also the first entry of Chip and MaterialTextView.
    */
   public static final int[] ThemeEnforcement = new int[]{16842804, 2130968919, 2130968920};
}
