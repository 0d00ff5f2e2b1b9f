package com.Main;

// The daily sign-in screen its callers name qiandao: sign-in and lottery (qiandao_choujiang).
public class qiandao extends qiandao_choujiang {
}
