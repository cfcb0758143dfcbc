/*
 * Counts step values from stored history records into four sleep categories of a SportSleepBean.
 * GetStepByHistory finds the first record matching the given month and day. It feeds six step
 * values from that record and one from the next record into SetSetp, then adds two values from a
 * record of yesterday's date. SetSetp sorts each value by fixed thresholds and increments one
 * counter. Matching ignores the year, and 56 marks a record index as not found.
 */
package com.example.bsksporthealth.utils;

import com.example.bsksporthealth.bean.todaysport.SportHistoryBean;
import com.example.bsksporthealth.bean.todaysport.SportSleepBean;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/***
 * 历史数据分析
 */
public class SportHistoryAnalysis {

    /*得到当前日期的睡眠分析曲线*/
    public static SportSleepBean GetStepByHistory(List<SportHistoryBean> list, int year,int month
                               , int day) {
        // Replaced by null when no record matches the month and day.
        SportSleepBean step = new SportSleepBean();
        SportHistoryBean history1=new SportHistoryBean();
        SportHistoryBean history2=new SportHistoryBean();
        SportHistoryBean history3=new SportHistoryBean();
        SportHistoryBean history4=new SportHistoryBean();
        // 56 means "no match"; the loop overwrites it with the first matching index.
        int value=56;
         for(int i=0;i<list.size();i++)
         {
            //根据月和日号搜索记录号
            if (list.get(i).getMonth()==month&&list.get(i).getDay()==day)
            {
                value=i;
                break;

            }
         }
        if (value==56)//未找到
        {step=null;}
        else//找到
        {
            // Four records in a row, starting at the match, are read, so the list must hold at
            // least three records after it; otherwise get throws IndexOutOfBoundsException.
            history1 = list.get(value);
            history2 = list.get(value + 1);
            history3 = list.get(value + 2);
            history4= list.get(value + 3);
            //分析第一条的step1--step6
            step= SetSetp(history1.getSteps1(),step);
            step= SetSetp(history1.getSteps2(),step);
            step=SetSetp(history1.getSteps3(),step);
            step=SetSetp(history1.getSteps4(),step);
            step=SetSetp(history1.getSteps5(),step);
            step=SetSetp(history1.getSteps6(),step);
            //分析第二条的step1
            step=SetSetp(history2.getSteps1(),step);
            //获取昨日日期，并对昨日记录分析
            Date s = new Date();
            Calendar c = new GregorianCalendar();
            c.setTime(s);
            c.add(Calendar.DATE,-1); //日期倒数一日,既昨日
            int cur_year=c.get(Calendar.YEAR);//4位总年
            int cur_month=c.get(Calendar.MONTH)+1;//月份号
            int cur_day=c.get(Calendar.DAY_OF_MONTH);//日
            // Adds yesterday's counts to step; if yesterday has no record, the counts built so far stay.
            GetStepsByYestoday(list,step,cur_year,cur_month,cur_day);
        }
        return step;
    }

    /*得到昨日的睡眠分析曲线*/
    public static SportSleepBean GetStepsByYestoday(List<SportHistoryBean> list, SportSleepBean step, int year,int month
            , int day) {

        SportHistoryBean history1=new SportHistoryBean();
        SportHistoryBean history2=new SportHistoryBean();
        SportHistoryBean history3=new SportHistoryBean();
        SportHistoryBean history4=new SportHistoryBean();
        int value=56;
        for(int i=0;i<list.size();i++)
        {
            //根据月和日号搜索记录号
            if (list.get(i).getMonth()==month&&list.get(i).getDay()==day)
            {
                value=i;
                break;
            }

        }
        if (value==56)//未找到
        {step=null;}
        else//找到
        {
            // The same rule holds here: the match must be followed by three records.
            history1 = list.get(value);
            history2 = list.get(value + 1);
            history3 = list.get(value + 2);
            history4= list.get(value + 3);
            //分析第四条的step5--step6
            step= SetSetp(history4.getSteps5(),step);
            step=SetSetp(history4.getSteps6(),step);

        }
        return step;
    }

    /*分别设置深睡眠等分析数据*/
    public static SportSleepBean SetSetp(int step,SportSleepBean sleep)
    {
        // Values of 50 and up count as poor sleep, 35–49 as very light, 15–34 as light and 1–14 as
        // deep, while 0 or a negative value changes nothing; e.g. 40 increments the very light
        // count. The bean passed in is changed and returned.
        if (step>=50)
        {
            sleep.setPoorSleep(sleep.getPoorSleep()+1);
        }else if (step<50&&step>=35)//浅睡眠
        {
            sleep.setVeryLightSleep(sleep.getVeryLightSleep()+1);

        }
        else if (step<35&&step>=15)
        {
            sleep.setLightSleep(sleep.getLightSleep()+1);
        }
        else if (step<15&&step>0)
        {
            sleep.setDeepSlee(sleep.getDeepSlee()+1);
        }

        return sleep;
    }

    public void GetYestoday(){}

}
