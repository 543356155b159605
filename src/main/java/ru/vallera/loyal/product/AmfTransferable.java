package ru.vallera.loyal.product;

/**
 * Данные, передаваемые по AMF, с идентификатором своего типа.
 */
public interface AmfTransferable {

  /**
   * Implementations return a code that identifies their own data type to the receiving side.
   */
  int getDataType();
  
}
