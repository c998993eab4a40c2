/*
 * Carries a ModelId, a kalaId and a double Count; the fields are public and also have plain
 * getters and setters, so either route reads and writes the same value.
 */
package com.obvitor.storeapp.model;

public class UpdateCountPriceModel {

    public int ModelId;

    public int kalaId;

    public double Count;

    public int getModelId() {
        return ModelId;
    }

    public void setModelId(int modelId) {
        ModelId = modelId;
    }

    public int getKalaId() {
        return kalaId;
    }

    public void setKalaId(int kalaId) {
        this.kalaId = kalaId;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }



}
