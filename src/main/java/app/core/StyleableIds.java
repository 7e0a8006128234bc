/*
 * Holds thirty constant int arrays that are built once, in the static initializer, when the class
 * is first initialized, and are read directly through public static fields. The class has no
 * methods and, being abstract, cannot be instantiated directly.
 */
package app.core;

public abstract class StyleableIds {
   /**
    * Each field is assigned exactly once, in the static block below, before any of them can be
    * read.
    */
   public static final int[] idsA;
   public static final int[] idsB;
   public static final int[] idsC;
   public static final int[] idsD;
   public static final int[] idsE;
   public static final int[] idsF;
   public static final int[] idsG;
   public static final int[] idsH;
   public static final int[] idsI;
   public static final int[] idsJ;
   public static final int[] idsK;
   public static final int[] idsL;
   public static final int[] idsM;
   public static final int[] idsN;
   public static final int[] idsO;
   public static final int[] idsP;
   public static final int[] idsQ;
   public static final int[] idsR;
   public static final int[] idsS;
   public static final int[] idsT;
   public static final int[] idsU;
   public static final int[] idsV;
   public static final int[] idsW;
   public static final int[] idsX;
   public static final int[] idsY;
   public static final int[] idsZ;
   public static final int[] idsUpperA;
   public static final int[] idsUpperB;
   public static final int[] idsUpperC;
   public static final int[] idsUpperD;

   static {
      // Every array is written in strictly ascending numeric order, so a new id must go where its
      // value sorts, and that shifts the position of every later entry in that array.
      idsA = new int[]{16843065, 2130969100, 2130969131, 2130969136, 2130969342, 2130969514, 2130969516, 2130969745, 2130969748, 2130969755};
      // The pair 2130969501, 2130969509 near the end recurs in several other arrays below.
      idsB = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969090, 2130969277, 2130969278, 2130969279, 2130969413, 2130969415, 2130969416, 2130969420, 2130969501, 2130969509, 2130969513};
      idsC = new int[]{2130968740};
      idsD = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968749, 2130968750, 2130968754, 2130968755, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968773, 2130968774, 2130968775, 2130968777, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968991, 2130969101, 2130969117, 2130969121, 2130969479, 2130969501, 2130969509, 2130969519, 2130969674, 2130969684};
      idsE = new int[]{2130968782, 2130968785};
      idsF = new int[]{2130968783, 2130969308, 2130969500};
      idsG = new int[]{2130968682, 2130968683};
      // idsH holds only the first element of idsG.
      idsH = new int[]{2130968682};
      idsI = new int[]{16843017, 16843264, 2130969085};
      idsJ = new int[]{2130969129, 2130969133, 2130969754};
      idsK = new int[]{16843296, 16843916, 2130968967, 2130969538, 2130969539, 2130969540, 2130969541};
      idsL = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968900, 2130968975, 2130969116, 2130969118, 2130969119, 2130969120, 2130969122, 2130969123, 2130969479, 2130969501, 2130969509, 2130969577, 2130969578, 2130969730};
      // idsM and idsUpperC both begin with 16842766.
      idsM = new int[]{16842766, 2130968747, 2130969499, 2130969544};
      idsN = new int[]{16843277, 2130968657, 2130968926, 2130968927, 2130968928, 2130968929, 2130969399, 2130969462, 2130969796, 2130969797, 2130969798};
      // The first four entries equal the second through fifth entries of idsL.
      idsO = new int[]{16843191, 16843192, 16843193, 16843194, 2130969145, 2130969157, 2130969158, 2130969165, 2130969166, 2130969171};
      idsP = new int[]{16843015, 2130968720, 2130968722, 2130968724, 2130968725, 2130968730, 2130968741, 2130968756, 2130968992, 2130968999, 2130969770};
      // Both entries of idsQ also appear, in the same order, inside idsP.
      idsQ = new int[]{2130968730, 2130969770};
      // idsR is exactly the recurring pair that also appears in idsB, idsD, idsL, idsY, idsZ and
      // idsUpperC.
      idsR = new int[]{2130969501, 2130969509};
      idsS = new int[]{16843958, 16844159, 2130969254};
      // idsT differs from idsS only in its first entry, and the last two are shared.
      idsT = new int[]{16842804, 16844159, 2130969254};
      idsU = new int[]{2130969273, 2130969275, 2130969393, 2130969586, 2130969716};
      // The single entry of idsV is also the middle entry of idsF.
      idsV = new int[]{2130969308};
      idsW = new int[]{2130968689};
      // idsX is a close run of ten values with 2130968900 absent; that value appears in idsL
      // instead.
      idsX = new int[]{2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905};
      // idsY shares its first five entries with idsB and ends with the recurring pair.
      idsY = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968684, 2130968894, 2130969501, 2130969509};
      // idsZ also ends with the recurring pair and shares 2130968657, 2130968658 and 2130968975
      // with idsL.
      idsZ = new int[]{16843039, 2130968610, 2130968628, 2130968654, 2130968657, 2130968658, 2130968975, 2130969328, 2130969501, 2130969509};
      idsUpperA = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969072, 2130969081, 2130969634, 2130969683};
      idsUpperB = new int[]{2130969678};
      // This is the longest array, and here the recurring pair sits in the middle rather than at
      // the end.
      idsUpperC = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968914, 2130968915, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969000, 2130969001, 2130969004, 2130969096, 2130969097, 2130969098, 2130969099, 2130969107, 2130969108, 2130969109, 2130969110, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969438, 2130969439, 2130969440, 2130969450, 2130969451, 2130969452, 2130969501, 2130969509, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969592, 2130969593, 2130969594};
      idsUpperD = new int[]{16842804, 2130968989, 2130968990};
   }
}
