/*
 * Item view object that adds a list of key text strings to the persisted item's fields.
 */
package com.elreno.encrypt.vo;

import com.elreno.encrypt.po.EncryptItemPO;
import lombok.Data;

import java.util.List;

@Data
public class EncryptItemVO extends EncryptItemPO {

    private List<String> encKeyTextList;
}
