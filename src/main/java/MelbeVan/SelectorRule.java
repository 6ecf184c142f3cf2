/*
 * Builds an AmqpValue with a fixed descriptor and type code, filling fields by slot: a string in
 * slot 0, a long in slot 1 and a nested filter value in slot 7.
 */
package MelbeVan;

class SelectorRule extends AmqpValue
{
    public SelectorRule()
    {
        setDescriptor(createDescriptor(40L));
        setTypeCode(192);
    }

    public void addString(String s)
    {
        setField(stringValue(s),0);
    }

    public void addLong(long l)
    {
        setField(longValue(l),1);
    }

    public void addSelector(String s)
    {
        setField(buildSelector(s),7);
    }

    /**
     * This shares slot 7 with addSelector, so whichever is called last replaces the other.
     */
    public void addSessionFilter(String s)
    {
        setField(buildSessionFilter(s),7);
    }

    private AmqpValue buildSelector(String s)
    {
        AmqpValue select=new AmqpValue();
        select.setTypeCode(193);
        select.setField(symbolValue("selector"),0);
        AmqpValue selector=stringValue(s);
        selector.setDescriptor(createDescriptor(77567109365764L));
        select.setField(selector,1);
        return select;
    }

    private AmqpValue buildSessionFilter(String s)
    {
        AmqpValue select=new AmqpValue();
        select.setTypeCode(193);
        select.setField(symbolValue("com.microsoft:session-filter"),0);
        // The text null, in any letter case, stores a null value instead of a string.
        if (ConfigUtil.equalsIgnoreCase(s,"null")) {
            select.setField(nullValue(),1);
        } else {
            select.setField(stringValue(s),1);
        }
        return select;
    }

}
