package com.dravalix;

//班级发帖就是贴吧的发帖界面（com.w.fatie），班级页用这个名字打开它
public class fatie extends com.w.fatie {
}
