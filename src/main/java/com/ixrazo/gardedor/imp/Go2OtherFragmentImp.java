package com.ixrazo.gardedor.imp;

/**
 * @Package_Name: com.ixrazo.gardedor.imp
 * @Desciption: 跳转到对应的Fragment
 */
public interface Go2OtherFragmentImp
{
    /**
     * Implementers switch to the fragment that placeId selects; the valid ids are defined by the
     * implementer.
     */
    void go2OtherFragment(int placeId);
}
