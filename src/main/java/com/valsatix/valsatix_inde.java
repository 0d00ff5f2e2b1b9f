package com.valsatix;

/** 别扭大赛, the home tile's name for the arena's front page valsatix_index. */
public class valsatix_inde extends valsatix_index {
}
