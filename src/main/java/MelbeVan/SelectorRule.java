package MelbeVan;

class SelectorRule extends AmqpValue
{
    public SelectorRule()
    {
        setDescriptor(ulongValue(40L));
        setTypeCode(192);
    }

    public void addString(String s)
    {
        setElement(stringValue(s),0);
    }

    public void addLong(long l)
    {
        setElement(longValue(l),1);
    }

    public void addSelector(String s)
    {
        setElement(buildSelector(s),7);
    }

    public void addSessionFilter(String s)
    {
        setElement(buildSessionFilter(s),7);
    }

    private AmqpValue buildSelector(String s)
    {
        AmqpValue select=new AmqpValue();
        select.setTypeCode(193);
        select.setElement(symbolValue("selector"),0);
        AmqpValue s2=stringValue(s);
        s2.setDescriptor(ulongValue(77567109365764L));
        select.setElement(s2,1);
        return select;
    }

    private AmqpValue buildSessionFilter(String s)
    {
        AmqpValue select=new AmqpValue();
        select.setTypeCode(193);
        select.setElement(symbolValue("com.microsoft:session-filter"),0);
        if (StringUtil.equalsIgnoreCase(s,"null")) {
            select.setElement(nullValue(),1);
        } else {
            select.setElement(stringValue(s),1);
        }
        return select;
    }

}
