package com.message;

// The 擂台PK notification's screen (com.valsatix.MessageService): the PK the alert names.
public class valsatix_info extends com.valsatix.valsatix_info {
}
