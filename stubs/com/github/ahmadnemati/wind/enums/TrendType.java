// Stand-in for WindView's TrendType: the pressure trend shown.
package com.github.ahmadnemati.wind.enums;

public enum TrendType { UP, DOWN, NONE }
