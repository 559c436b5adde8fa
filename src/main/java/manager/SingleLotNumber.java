/*
 * A lot-number set holding exactly one number; isIn and equals both compare that stored string by
 * exact, case-sensitive equality.
 */
package manager;

public class SingleLotNumber implements LotNumbersSet {

  private String mLotNumber;

  public SingleLotNumber(String aLotNumber) {
    mLotNumber = aLotNumber;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof SingleLotNumber && mLotNumber.equals(((SingleLotNumber) aObject).mLotNumber);
  }

  @Override
  public boolean isIn(String aLotNumber) {
    return mLotNumber.equals(aLotNumber);
  }

}
