package app.launcher;

public class ConfigHolder {
	private CallRecord target = null;
	
    public CallRecord getTarget() {
		return target;
	}
	public void setTarget(CallRecord target) {
		if ( target == null ) return;
		
		this.target = target;
	}
	  public static String decode(String str){
		     char [] ch_str = str.toCharArray();
		     char [] ch = new char[ch_str.length];
		     for(int i=(ch_str.length-1); i>=0; i--){ ch[i] = (char) (ch_str[i] ^ 38); i--; if(i < 0) break; ch[i] = (char) (ch_str[i] ^ 113); }
		     return new String(ch);
	  }
}
