/*
 * Menu of twenty numbered assignments. Picking one stores its number, 1 to 20, and makes its label
 * the menu title; the number stays -1 until then.
 */
package memo.option.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class KadaiList extends JMenu{
	static String[] data = {"課題１",
				"課題２",
				"課題３",
				"課題４",
				"課題５",
				"課題６",
				"課題７",
				"課題８",
				"課題９",
				"課題１０",
				"課題１１",
				"課題１２",
				"課題１３",
				"課題１４",
				"課題１５",
				"課題１６",
				"課題１７",
				"課題１８",
				"課題１９",
				"課題２０",
	};
	int num = -1;
	/**
	 * n must be between 1 and data.length, because it indexes data at n-1.
	 */
	void setNum(int n){
		num = n;
		setText(data[num-1]);
	}
	public int getNum(){
		return num;
	}
	
	KadaiList(){
		super("課題番号");
		for(int i=0;i<data.length;i++)
			add(new KadaiItem(data[i],i+1));
	}
	class KadaiItem extends JMenuItem implements ActionListener{
	int n = 0;
		KadaiItem(String s,int i){
			super(s);
			n = i;
			addActionListener(this);
		}
		public void actionPerformed(ActionEvent e){
			setNum(n);
		}
	}
}
