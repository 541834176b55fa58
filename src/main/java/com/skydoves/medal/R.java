package com.skydoves.medal;

public final class R {
  private R() {}

  public static final class attr {
    public static final int degreeX = 0x7f030197;

    public static final int degreeZ = 0x7f030198;

    public static final int direction = 0x7f0301a5;

    public static final int loop = 0x7f03031b;

    public static final int speed = 0x7f03043a;

    public static final int turn = 0x7f030526;

    public static final int type = 0x7f030527;

    private attr() {}
  }

  public static final class id {
    public static final int children = 0x7f0801e5;

    public static final int left = 0x7f0802c0;

    public static final int parent = 0x7f0803b2;

    public static final int right = 0x7f0803cd;

    private id() {}
  }

  public static final class styleable {
    public static final int[] MedalLayout = {
      0x7f030197, 0x7f030198, 0x7f0301a5, 0x7f03031b, 0x7f03043a, 0x7f030526, 0x7f030527
    };

    public static final int MedalLayout_degreeX = 0;

    public static final int MedalLayout_degreeZ = 1;

    public static final int MedalLayout_direction = 2;

    public static final int MedalLayout_loop = 3;

    public static final int MedalLayout_speed = 4;

    public static final int MedalLayout_turn = 5;

    public static final int MedalLayout_type = 6;

    private styleable() {}
  }
}
